/*
 * Wraps a list of DuasBean in one object; the list is stored and returned as given.
 */
package com.jallavik.nooraniqaida.rabanaduas;

import java.util.ArrayList;

public class DuasModel {
	private ArrayList<DuasBean> duas_list;
	public ArrayList<DuasBean> getDuas() {
		return duas_list;
	}
	public void setDuas(ArrayList<DuasBean> duas_list) {
		this.duas_list = duas_list;
	}
}
