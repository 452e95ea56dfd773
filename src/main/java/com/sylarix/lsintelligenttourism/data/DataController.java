/*
 * Keeps one shared instance holding a list of JdjsEntity items and a map of JdjsXqEntity items
 * keyed by string id. The map exists from construction and is filled by callers through
 * getJdjsXqs; the list stays null until setJdjsList is called.
 */
package com.sylarix.lsintelligenttourism.data;

import java.util.ArrayList;
import java.util.HashMap;

public class DataController {
	
	/**
	 * 单例保存
	 */
	private static volatile DataController v_Instance = null;
	
	/**
	 * 景点介绍列表
	 */
	private ArrayList<JdjsEntity> alJdjsList;
	
	/**
	 * 景点详情列表
	 */
	private HashMap<String, JdjsXqEntity> hmJdjsXqs;
	
	private DataController(){
		hmJdjsXqs = new HashMap<String, JdjsXqEntity>();
	}
	
	public static DataController getInstance(){
		if(v_Instance == null){
			v_Instance = new DataController();
		}		
		return v_Instance;
	}
	
	public ArrayList<JdjsEntity> getJdjsList(){
		return alJdjsList;
	}
	
	public void setJdjsList(ArrayList<JdjsEntity> jdjsList){
		alJdjsList = jdjsList;
	}
	
	public HashMap<String, JdjsXqEntity> getJdjsXqs(){
		return hmJdjsXqs;
	}
	
	/**
	 * Returns null when no entry has this id.
	 */
	public JdjsXqEntity getJdjsXqById(String id) {
		if (hmJdjsXqs.containsKey(id)) {
			return hmJdjsXqs.get(id);
		}
		return null;
	}
}
