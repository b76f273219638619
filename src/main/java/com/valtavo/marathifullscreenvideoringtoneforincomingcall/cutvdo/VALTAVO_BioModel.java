/*
 * Serializable holder for one phone contact as built by VALTAVO_ContactClass: display name, photo
 * URI, the phone numbers grouped under that name, one email, a like flag and the ids needed to
 * find the contact again.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

import java.io.Serializable;
import java.util.ArrayList;

public class VALTAVO_BioModel implements Serializable
{
	private String mail;
	/**
	 * Filled from contact_id. idEdit holds the _id of the phone data row, and lookUpKey holds the
	 * lookup column.
	 */
	private int id;
	private String photoUri;
	private String name;
	private ArrayList<String> number;
	private boolean like;
	private long idEdit;
	private String lookUpKey;

	
	
	/**
	 * The number list is kept by reference, so appends made through getNumber change this model.
	 */
	public VALTAVO_BioModel(int id, String photoUri, String name,
                        ArrayList<String> number, boolean like, String mail, long idEdit,String lookUpKey)
	{
		super();
		this.mail=mail;
		this.id = id;
		this.photoUri = photoUri;
		this.name = name;
		this.number = number;
		this.like = like;
		this.idEdit=idEdit;
		this.lookUpKey=lookUpKey;
	}
	/**
	 * Leaves every field at its default, so name, mail, photoUri, lookUpKey and number stay null
	 * until set.
	 */
	public VALTAVO_BioModel() {
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public void setIdEdit(long idEdit) {
		this.idEdit=idEdit;
	}
	public void setLookUpKey(String lookUpKey)
	{
		this.lookUpKey=lookUpKey;
	}
	public int getId() {
		return id;
	}
	public String getPhotoUri() {
		return photoUri;
	}
	public String getName() {
		return name;
	}

	public ArrayList<String> getNumber() {
		return number;
	}
	public void setNumber(ArrayList<String> number) {
		this.number = number;
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
	public String getMail() {
		return mail;
	}
	public String getLookUpKey()
	{
		return lookUpKey;
	}
	public long getIdEdit()
	{
		return idEdit;
	}	
}
