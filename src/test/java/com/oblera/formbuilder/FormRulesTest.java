/*
 * Parses one form from a JSON string with Gson, maps it to a Form, and checks the rules the form
 * code keeps. These cover each field's constraint messages, a submit refused while errors remain,
 * a rule that reveals and fills one field from another's value, and a presenter showing that
 * update. They also cover the values map sent on submit and the upload states of an image. Each
 * test builds a fresh form from the string, so changes made in one test don't reach another. The
 * image test uses an in-line repository whose uploads succeed or fail by a flag.
 */
package com.oblera.formbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.exception.FieldsBadFilledException;
import com.oblera.formbuilder.presenters.FormBuilderPresenter;
import com.oblera.formbuilder.repository.ImageRepository;
import com.oblera.formbuilder.usecases.DoSetFieldValue;
import com.oblera.formbuilder.usecases.DoSubmit;
import com.oblera.formbuilder.usecases.ImagesUseCases;
import com.oblera.formbuilder.views.FormViewInterface;
import com.oblera.formrepository.entities.FormResourceDto;
import com.oblera.formrepository.form.mapper.FieldsValueMapper;
import com.oblera.formrepository.form.mapper.FormMapper;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The rules the form jobs rest on: a parsed form's constraints, its field rules, the values sent
 * on submit, and the states of an uploaded image.
 */
public class FormRulesTest {

    /**
     * The form has a required title of at most 10 characters, a price with a max of 1000, a
     * category picker, a hidden rooms picker with no items, an images field allowing 6, and a map
     * field. Its one rule shows rooms with a single item "3" when category equals 2. Gson reads
     * the single quotes because its fromJson parses leniently.
     */
    private static final String FORM = "{'id':'r1','form':{'id':'insert','type':'simple','label':'Ad','actionlabel':'Publish',"
            + "'fields':["
            + "{'id':'title','type':'text','label':'Title','required':true,'constraints':["
            + "  {'type':'notnull','message':'Write a title'},{'type':'maxlength','value':'10','message':'Too long'}]},"
            + "{'id':'price','type':'numeric','label':'Price','constraints':[{'type':'max','value':'1000','message':'Too high'}]},"
            + "{'id':'category','type':'picker','label':'Category','datalist':[{'value':'1','text':'Cars'},{'value':'2','text':'Flats'}]},"
            + "{'id':'rooms','type':'picker','label':'Rooms','hidden':true,'datalist':[]},"
            + "{'id':'images','type':'images','label':'Photos','constraints':[{'type':'maxsize','value':'6'}]},"
            + "{'id':'location','type':'map','label':'Where'}],"
            + "'rules':{'rooms':[{'when':[{'operator':'EQUALS','id':'category','value':['2']}],"
            + "  'then':{'remote':false,'data':{'fieldid':'rooms','hidden':false,'datalist':[{'value':'3','text':'3'}]}}}]}}}";

    private static Form form() {
        FormResourceDto dto = new Gson().fromJson(FORM, FormResourceDto.class);
        // The mapper takes the inner form together with the outer resource id.
        return FormMapper.map(dto.getFormDto(), dto.getId());
    }

    @Test
    public void constraintsOfAParsedFormRejectItsBadValues() {
        Form form = form();
        Map<String, List<String>> errors = form.getErrors();
        // a required empty field reports its not-null message alone; an optional empty one nothing
        assertEquals(Collections.singletonMap("title", Collections.singletonList("Write a title")), errors);

        // The 20-character title breaks the 10-character limit, and 1500 exceeds the max of 1000.
        form.getFieldsMap().get("title").setValue("far too long a title");
        form.getFieldsMap().get("price").setValue("1500");
        // Once the title has a value, only the length message remains and the not-null message is
        // no longer reported.
        assertEquals(Arrays.asList("Too long"), form.getErrors().get("title"));
        assertEquals(Arrays.asList("Too high"), form.getErrors().get("price"));

        Throwable[] error = new Throwable[1];
        // Submit checks the constraints and fails with FieldsBadFilledException, and it leaves
        // each field's messages on the field, as the next assertion shows.
        new DoSubmit<>(f -> Single.just("sent")).execute(form).subscribe(r -> { }, e -> error[0] = e);
        assertTrue(error[0] instanceof FieldsBadFilledException);
        assertEquals(Arrays.asList("Too long"), form.getFieldsMap().get("title").getErrorMessages());

        form.getFieldsMap().get("title").setValue("Bike");
        form.getFieldsMap().get("price").setValue("900");
        // With valid values, the sender's result passes through unchanged.
        assertEquals("sent", new DoSubmit<>(f -> Single.just("sent")).execute(form).blockingGet());
    }

    @Test
    public void aRuleShowsAndFillsTheFieldItDependsOn() {
        Form form = form();
        DoSetFieldValue doSetFieldValue = new DoSetFieldValue();
        List<String> updated = new ArrayList<>();
        // Collects the id of every field a rule changes, so the test can check that rooms is the
        // only one.
        doSetFieldValue.getFieldToUpdateStream().subscribe(field -> updated.add(field.getId()));
        Field rooms = form.getFieldsMap().get("rooms");

        // Category 1 doesn't match the rule's EQUALS 2, so rooms stays hidden and no update is
        // reported.
        doSetFieldValue.setFieldValue(form, form.getFieldsMap().get("category"), "1");
        assertTrue(rooms.isHidden());

        doSetFieldValue.setFieldValue(form, form.getFieldsMap().get("category"), "2");
        assertFalse(rooms.isHidden());
        // The rule's data replaces the empty datalist with its single item.
        assertEquals("3", rooms.getDataItems().get(0).getValue());
        assertEquals(Collections.singletonList("rooms"), updated);
    }

    @Test
    public void aStartedPresenterShowsEachRuleUpdateOnce() {
        Form loaded = form();
        DoSetFieldValue doSetFieldValue = new DoSetFieldValue();
        // The instance initializer puts the parsed form into the presenter's form field. The
        // trampoline schedulers run work on the calling thread, so the update reaches the view
        // before the assertion. This path leaves the null arguments unused.
        FormBuilderPresenter<String> presenter = new FormBuilderPresenter<String>(Schedulers.trampoline(),
                Schedulers.trampoline(), null, null, doSetFieldValue, null, null, null) {
            { form = loaded; }
        };
        List<String> shown = new ArrayList<>();
        presenter.setView(new FormViewInterface.NullView() {
            @Override
            public void onFieldUpdated(String fieldId) {
                shown.add(fieldId);
            }
        });
        // The view is set before start, and the update issued after start reaches it exactly once.
        presenter.start();

        doSetFieldValue.setFieldValue(loaded, loaded.getFieldsMap().get("category"), "2");
        assertEquals(Collections.singletonList("rooms"), shown);
    }

    @Test
    public void submittedValuesCarryUploadedImageUrlsAndTheLocation() {
        Form form = form();
        ImageField images = (ImageField) form.getFieldsMap().get("images");
        // The maxsize constraint value 6 becomes the field's image limit.
        assertEquals(6, images.getMaxImages());
        // The first image has an id and a URL, while the second has only a local path and is not
        // uploaded.
        images.addImage(new ImageContainer("p1", "/sdcard/a.jpg", "https://img/p1.jpg"));
        images.addImage(new ImageContainer("/sdcard/b.jpg"));
        ((MapField) form.getFieldsMap().get("location")).setLocation(new LocationMap(40.4, -3.7, "Madrid"));

        Map<String, String> values = FieldsValueMapper.map(form);
        // Only the uploaded image's URL appears in the value; the path-only image adds nothing.
        assertEquals("https://img/p1.jpg", values.get("images"));
        // The location is sent as latitude and longitude joined by a comma, without its name.
        assertEquals("40.4,-3.7", values.get("location"));

        // a field's value survives a save and restore through its string form
        ImageField restored = (ImageField) form().getFieldsMap().get("images");
        // The string value holds both images, including the one not uploaded, and setting it
        // rebuilds both along with their states.
        restored.setValue(images.getValue());
        assertEquals(2, restored.getImages().size());
        assertTrue(restored.getImage("/sdcard/b.jpg").isNotUploaded());
    }

    @Test
    public void anImageIsUploadingThenUploadedOrInError() {
        Form form = form();
        ImageField field = (ImageField) form.getFieldsMap().get("images");
        boolean[] fail = { false };
        ImagesUseCases useCases = new ImagesUseCases(new ImageRepository() {
            // The flag is read at upload time, so flipping it later makes the next upload fail
            // with no other change.
            public Single<ImageContainer> uploadImage(Form f, String image) {
                return fail[0] ? Single.error(new RuntimeException("503")) : Single.just(new ImageContainer("id9", image, "https://img/id9.jpg"));
            }

            public Single<ImageContainer> move(Form f, ImageContainer image, int position) {
                return Single.just(image);
            }

            public Single<ImageContainer> remove(Form f, ImageContainer image) {
                return Single.just(image);
            }
        });

        ImageContainer image = useCases.addImage(form, field, "/sdcard/c.jpg").blockingGet();
        // The image is marked uploading as soon as uploadImage is called, before the returned
        // Single is subscribed.
        Single<ImageContainer> upload = useCases.uploadImage(form, field, image);
        assertTrue(image.isUploading());
        upload.blockingGet();
        // The same container is updated in place with the server's URL.
        assertTrue(image.isUploaded());
        assertEquals("https://img/id9.jpg", image.getUrlPath());

        fail[0] = true;
        ImageContainer other = useCases.addImage(form, field, "/sdcard/d.jpg").blockingGet();
        // The empty handler swallows the error, and the image falls back to not uploaded.
        useCases.uploadImage(form, field, other).subscribe(r -> { }, e -> { });
        assertTrue(other.isNotUploaded());

        // Removing the failed image leaves only the uploaded one of the two added.
        useCases.remove(form, field, other).blockingGet();
        assertEquals(1, field.getImages().size());
    }
}
