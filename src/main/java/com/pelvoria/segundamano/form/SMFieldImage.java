/*
 * Keeps the photos attached to a form field, capped by a per-case maximum, and converts them to
 * and from a JSON array string. The view adds and removes photos; the first photo added, or the
 * first one remaining after a removal, is marked main. The field observes each SMImage, and when
 * one reports uploaded it re-notifies its own observers and refreshes the count text. setValue2
 * picks the case that sets maxImages and trims surplus photos from the end.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldImageViewInterface;
import com.pelvoria.segundamano.form.models.SMImage;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SMFieldImage extends SMField implements SMFieldImageViewInterface, Observer {
	
    /**
     * Zero until setValue2 applies a case, so addImage refuses every photo before then.
     */
    private int maxImages;
    private ArrayList<SMImage> images = new ArrayList<SMImage>();

    public SMFieldImage(FormControllerFieldsInterface controller, JSONObject jsonConfig, String fieldName, JSONObject json) {
        super(controller, jsonConfig, fieldName, json);

    }
    
    @Override
    public String getLabel() {// construir json
    	// Only uploaded images are written. For example, one such image becomes
    	// [{"imgPath":"a","serverPath":"b","mainImage":"1"}]; with none uploaded the result is the
    	// empty string, not "[]".
    	StringBuilder jsonResult = new StringBuilder();
    	for (SMImage image : images) {
            if (image.getStatus() == SMImage.imageStatus.uploaded) {
				jsonResult.append(jsonResult.length() == 0 ? "[" : ",");

				jsonResult.append(String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
						"imgPath", image.getLocalPath(),
						"serverPath", image.getRemoteUrl(),
						"mainImage", image.isMain() ? "1" : "0"));
            }
    	}

	    if (jsonResult.length() > 0)
		    jsonResult.append("]");

	    return jsonResult.toString();
    }

	/**
	 * Replaces the whole list from a serialized string. An empty string or the literal [""] yields
	 * an empty list, and malformed JSON is only logged, which also leaves the list empty.
	 */
	public void indexOf(String labelJson) { // rellenar un array de imagenes desde un json
	    // primero vacio el array
	    images = new ArrayList<SMImage>();
		JSONArray jsonArray = null;
		try {
			if (labelJson.length() > 0 && !(labelJson.equals("[\"\"]")))
				jsonArray = new JSONArray(labelJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonArray != null) {

			for (int pos = 0; pos < jsonArray.a(); pos++) {
				// When jsonArray.d(pos) yields an object, its local path, server path and main
				// flag are restored. Any other element is read as a bare server path, and the one
				// at index 0 is made main.
				JSONObject jsonImage = jsonArray.d(pos);
				if (jsonImage != null) {
					SMImage image = new SMImage(
							jsonImage.n("imgPath"),
							jsonImage.n("serverPath"),
							controller.getContext(),
							jsonImage.n("mainImage").equals("1") ? true : false);
					image.addObserver(this);
					images.add(image);
				} else {
					String serverPath = jsonArray.b(pos);
					if (serverPath != null) {
						SMImage image = new SMImage(
								"",
								serverPath,
								controller.getContext(),
								pos == 0);
						image.addObserver(this);
						images.add(image);
					}
				}
			}
		}
    }

    public SMImage addImage(String path) {
	    // Rejects the photo when the cap is reached or when the same non-empty local path is
	    // already listed. The first photo added to an empty list becomes main.
	    if (images.size() < maxImages && !hasImagePath(path)) {
	        boolean isMainImage = images.size() == 0;
		    SMImage image_ = new SMImage(path, controller.getContext(), isMainImage);
		    image_.addObserver(this);
		    images.add(image_);
		    setChanged();
		    super.setDisplayText(getCountLabel());
	        return image_;
	    }
	    else
		    return null;
    }

    private Boolean hasImagePath(String path) {
	    for (SMImage image : images)
            if (!path.equals(""))
	            if (image.getLocalPath() != null && image.getLocalPath().equals(path))
		            return true;

	    return false;
    }

	public String getCountLabel() {
    	// For example, 0 images give "", 1 gives "1 foto" and 3 give "3 fotos".
    	return (images.size() == 1)?"1 foto":(images.size() > 1)?images.size() + " fotos":"";
    }
    
    /**
     * An out-of-range position removes nothing but still re-checks the main flag and notifies
     * observers. Removing the main photo moves main to the new first photo.
     */
    public void removeImage(int position) {
    	if (images.size() > 0) {
	        if (position < images.size()) {
	            images.remove(position);
	        } 
		    ensureMainImage();
		    setChanged();
			notifyObservers();
    	}
	    super.setDisplayText(getCountLabel());
    }

    /**
     * Clears main on every photo before setting it on one, so at most one photo is main
     * afterwards. position must be a valid index, or ArrayList.get throws.
     */
    public void setMainImage(int position) {
	    for (SMImage image : images) {
            image.setMain(false);
	    }
	    images.get(position).setMain(true);

	    setChanged();
	    notifyObservers();
    }
    
    private void ensureMainImage() {
    	if (images.size() > 0) {
    		boolean foundMain = false;
			for (SMImage image : images) {
	            if (image.isMain()) foundMain = true;
		    }
	        if (!foundMain)
		        setMainImage(0);
	    }
    }
    
    public ArrayList<SMImage> getImages() {
    	return images;
    }
    
    public int getMaxImages() {
    	return maxImages;
    }
    
    public int getImageCount() {
    	return images.size();
    }

	@Override
    public void setValue2(String value) {
    	// loadDictionary runs on every call, before the check for an unchanged case.
    	loadDictionary(value);

	    if (value != null && !value.equals(currentCase)) {
		    JSONObject cases = getDefinition().m("cases");
		    if (cases != null) {
			    // buscar primero si existe el caso
			    JSONObject dataCases = cases.m(value);
			    if (dataCases == null) {
				    // A value with no case of its own falls back to the "default" case.
				    dataCases = cases.m("default");
			    }

	            // Lowering the cap drops photos from the end. For example, a cap of 2 with 4
	            // photos removes index 3 and then index 2, and each removal notifies observers.
	            maxImages = dataCases.k("max");
	        	while (images.size() > maxImages)
	        		removeImage(images.size() - 1);
		    }
	    }
    }

	@Override
	public void update(Observable observable, Object data) {
		// Only an uploaded status is propagated; other state changes of an image are not passed
		// on.
		if ((observable instanceof SMImage) && (((SMImage)observable).getStatus() == SMImage.imageStatus.uploaded)) {

			setChanged();
			notifyObservers();

			super.setDisplayText(getCountLabel());
		}
	}
}
