/*
 * An image list reply that ignores the response text. parseData creates a fresh list and fills it
 * with four ImageItem objects, each parsed from null, so they carry ImageItem's fixed sample
 * values. The list is private and is reached through getList and setList.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;
import com.jaldevex.zpqzw.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

public class ImageItemsResult extends SoapResult{

	private List<SoapItem> list;
	
	@Override
	public void parseData(String result) throws Exception {
		list= new ArrayList<SoapItem>();
		test();
	}
	
	private void test() throws Exception{
		ImageItem item = new ImageItem();
		item.parse(null);
		list.add(item);
		
		ImageItem item1 = new ImageItem();
		item1.parse(null);
		list.add(item1);
		
		ImageItem item2 = new ImageItem();
		item2.parse(null);
		list.add(item2);
		
		ImageItem item3 = new ImageItem();
		item3.parse(null);
		list.add(item3);
	}

	public List<SoapItem> getList() {
		return list;
	}

	public void setList(List<SoapItem> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "ImageItemsResult [list=" + list + "]";
	}
}
