/*
 * Plain holder for one item's name, numeric info id, image URL list, introduction text and MP3
 * URL. The constructor sets the strings to empty and the id to 0 but leaves the list null.
 * getImageUrls therefore returns null until setImageUrls stores a list reference.
 */
package com.sylarix.lsintelligenttourism.data;

import java.util.ArrayList;

public class JdjsXqEntity {
	
	private String strName;
	
	private int iInfoId;
	
	private ArrayList<String> alImageUrls;
	
	private String strIntroduce;
	
	private String strMp3Url;
	
	public JdjsXqEntity(){
		strName = "";
		iInfoId = 0;
		strIntroduce = "";
		strMp3Url = "";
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
	
	public String getIntroduce(){
		return strIntroduce;
	}
	
	public void setIntroduce(String introduce){
		strIntroduce = introduce;
	}
	
	public String getMp3Url(){
		return strMp3Url;
	}
	
	public void setMp3Url(String mp3Url){
		strMp3Url = mp3Url;
	}
	
	public ArrayList<String> getImageUrls(){
		return alImageUrls;
	}
	
	public void setImageUrls(ArrayList<String> imageUrls){
		alImageUrls = imageUrls;
	}
}
