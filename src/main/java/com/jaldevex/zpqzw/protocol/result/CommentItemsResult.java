/*
 * Parses a comment list reply. When flag is 1, "msg" holds JSON array text, and each element
 * becomes a CommentItem in list. With any other flag, list stays null. The private test method
 * fills list with hand-built CommentItem objects through setters, without parsing anything.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;
import com.jaldevex.zpqzw.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentItemsResult extends SoapResult{
	public List<SoapItem> list;
	@Override
	public void parseData(String result) throws Exception {
		JSONObject jsonObject = new JSONObject(result);
		int flag = jsonObject.getInt("flag");
		if (flag == 1) {
			String msg = jsonObject.getString("msg");
			// msg is itself JSON text, so it is parsed again as an array. A string that is not an
			// array throws out of parseData.
			JSONArray array = new JSONArray(msg);
			list = new ArrayList<SoapItem>();
			for ( int i = 0; i < array.length(); i ++) {
				JSONObject jObj = array.getJSONObject(i);
				CommentItem item = new CommentItem(jObj);
				list.add(item);
			}
		}
	}

	/**
	 * Replaces list with six entries built through the setters. They share one date and one
	 * content text and differ only in user name.
	 */
	private void test(){
		list = new ArrayList<SoapItem>();
		CommentItem item = new CommentItem();
		item.setUserName("张三");
		item.setDate("2012-9-24");
		item.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(item);
		
		CommentItem item1 = new CommentItem();
		item1.setUserName("李四");
		item1.setDate("2012-9-24");
		item1.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(item1);
		
		CommentItem item2 = new CommentItem();
		item2.setUserName("赵五");
		item2.setDate("2012-9-24");
		item2.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(item2);
		
		CommentItem item3 = new CommentItem();
		item3.setUserName("沈六");
		item3.setDate("2012-9-24");
		item3.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(item3);
		
		CommentItem item4 = new CommentItem();
		item4.setUserName("洪七");
		item4.setDate("2012-9-24");
		item4.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(item4);
		
		CommentItem item5 = new CommentItem();
		item5.setUserName("王八");
		item5.setDate("2012-9-24");
		item5.setContent("评论内容评论内容评论内容评论内容评论内容评论内容评论内容");
		list.add(item5);
	}
	
}
