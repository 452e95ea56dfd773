/*
 * Plain holder for one item's name, numeric info id, image URL and optional decoded Bitmap. A new
 * instance starts with empty strings, id 0 and no bitmap until the setters fill it.
 */
package com.sylarix.lsintelligenttourism.data;

import android.graphics.Bitmap;

public class JdjsEntity {
	
	private String strName;
	
	private int iInfoId;
	
	private String strImageUrl;
	
	private Bitmap bmImage;
	
	public JdjsEntity(){
		strName = "";
		iInfoId = 0;
		strImageUrl = "";
		bmImage = null;
	}
	
	public String getName(){
		return strName;
	}
	
	public void setName(String name){
		strName = name;
	}
	
	public int getInfoId(){
		return iInfoId;
	}
	
	public void setInfoId(int id){
		iInfoId = id;
	}
	
	public String getImageUrl(){
		return strImageUrl;
	}
	
	public void setImageUrl(String imageUrl){
		strImageUrl = imageUrl;
	}
	
	public Bitmap getImage(){
		return bmImage;
	}
	
	public void setImage(Bitmap image){
		bmImage = image;
	}
}
