/*
 * Maps one inbox message to the ORMLite table "message", keyed by the _id column. Two parsers
 * build it from JSON: fromServerJson reads the full server field names, fromCompactJson reads a
 * shorter set. Both parse dates with pattern yyyy-MM-dd'T'HH:mm:ss in the device's default time
 * zone, create the Message only after every field has parsed, and return null on any JSON or date
 * error, so a partly filled Message is never returned.
 */
package com.melrerel.inbox;

import android.annotation.SuppressLint;

import com.melrerel.utils.Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
@DatabaseTable(tableName="message")
public class Message {

	/**
	 * The primary key that idExists, queryForId and update match on; it comes from MessageID or id
	 * in the JSON.
	 */
	@DatabaseField(id=true, columnName="_id")
	private long id;
	
	@DatabaseField(columnName="group_id")
	private long groupId;
	
	@DatabaseField(columnName="app_id")
	private long appId;
	
	/**
	 * Neither parser sets this, so a parsed Message starts unread.
	 */
	@DatabaseField(columnName="read")
	private boolean read;
	
	@DatabaseField(columnName="deleted")
	private boolean deleted;
	
	@DatabaseField(columnName="link")
	private String link;
	
	@DatabaseField(columnName="post_date")
	private Date postDate;
	
	@DatabaseField(columnName="update_date")
	private Date updateDate;
	
	@DatabaseField(columnName="expiration")
	private Date expiration;
	
	@DatabaseField(columnName="title")
	private String title;
	
	@DatabaseField(columnName="description")
	private String description;

	@DatabaseField(columnName="message_type")
	private String messageType;

	
	/**
	 * ORMLite builds rows through this no-argument constructor; outside this package, instances
	 * come from the parsers.
	 */
	Message() {}
	
	public static Message fromServerJson(JSONObject jsonObject){
		Message message = null;
		
		// A new formatter per call, so no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date postDateResult;
		Date updateDateResult;
		Date expirationDateResult;
		
		try {
			// Id, group, app, type, link, header and description are required; a missing one, or
			// an id that is not a number, throws JSONException and the method returns null.
			long id = jsonObject.getLong("MessageID");
			long groupId = jsonObject.getLong("MessageGroupID");
			long appId = jsonObject.getLong("AppID");

			String messageType = jsonObject.getString("type");
			String link = jsonObject.getString("MessageLink");
			String title = jsonObject.getString("MessageHeader");
			String desc = jsonObject.getString("MessageDescription");

			//Sometime there is no postDate in JSON
			if( jsonObject.has("MessagePostDate") )
				postDateResult  = dateFormat.parse(jsonObject.getString("MessagePostDate"));
			else
				postDateResult  = new Date(0); //1970 default

			//Sometime there is no updateDate in JSON
			if( jsonObject.has("MessageUpdateDate") )
				updateDateResult  = dateFormat.parse(jsonObject.getString("MessageUpdateDate"));
			else
				updateDateResult  = new Date(0); //1970 default

			//Sometime there is no expiration in JSON
			if( jsonObject.has("Expiration") )
				expirationDateResult  = dateFormat.parse(jsonObject.getString("Expiration"));
			else
				expirationDateResult  = new Date(0); //1970 default

			//Sometime there is no Deleted in JSON
			boolean deleted = false;
			// A present value must be a boolean or the string true or false, otherwise the
			// JSONException leads to a null result.
			if( jsonObject.has("Deleted") )
				deleted  = jsonObject.getBoolean("Deleted");
			
			message = new Message();
			message.setId(id);
			message.setGroupId(groupId);
			message.setAppId(appId);
			message.setMessageType(messageType);
			message.setLink(link);
			message.setTitle(title);
			message.setDescription(desc);
			message.setPostDate(postDateResult);
			message.setUpdateDate(updateDateResult);
			message.setDeleted(deleted);

			if(expirationDateResult != null){
			    message.setExpiration(expirationDateResult);
		    }
			
		} catch (JSONException e) {
			Utils.logDebug("Message FromJson error: JSONException");
			Utils.logException(e);
		} catch (ParseException e) {
			Utils.logDebug("Message FromJson error: error parsing Date values");
			Utils.logException(e);
		}
		return message;
	}
	
	/**
	 * Unlike fromServerJson, postDate is required here, and group id, app id, message type and
	 * update date are left unset (0 or null).
	 */
	public static Message fromCompactJson(JSONObject jsonObject){
		Message message = null;
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date postDateResult;
		Date expirationDateResult;
		
		try {
			// Reads lowercase keys id, link, title, desc and postDate, but Expiration and Deleted
			// keep the capitalised server names.
			long id = jsonObject.getLong("id");

			String link = jsonObject.getString("link");
			String title = jsonObject.getString("title");
			String desc = jsonObject.getString("desc");

			postDateResult  = dateFormat.parse(jsonObject.getString("postDate"));

			//Sometime there is no expiration in JSON
			if( jsonObject.has("Expiration") )
				expirationDateResult  = dateFormat.parse(jsonObject.getString("Expiration"));
			else
				expirationDateResult  = new Date(0); //1970 default

			//Sometime there is no Deleted in JSON
			boolean deleted = false;
			if( jsonObject.has("Deleted") )
				deleted  = jsonObject.getBoolean("Deleted");
			
			message = new Message();
			message.setId(id);
			message.setLink(link);
			message.setTitle(title);
			message.setDescription(desc);
			message.setPostDate(postDateResult);
			message.setDeleted(deleted);

			if(expirationDateResult != null){
			    message.setExpiration(expirationDateResult);
		    }
			
		} catch (JSONException e) {
			Utils.logDebug("Message FromJson error: JSONException");
			Utils.logException(e);
		} catch (ParseException e) {
			Utils.logDebug("Message FromJson error: error parsing Date values");
			Utils.logException(e);
		}
		return message;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public void setAppId(long appId) {
		this.appId = appId;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	/**
	 * Update compares this date to decide whether a read message may be overwritten; an absent
	 * server date is the epoch, which sorts before any later date.
	 */
	public Date getPostDate() {
		return postDate;
	}
	public void setPostDate(Date postDate) {
		this.postDate = postDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
}
