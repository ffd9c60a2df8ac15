/*
 * Serializable form of AdvResult. advToSuper copies both lists field by field into AdvSuper
 * objects and leaves the bitmaps behind. A null source list becomes an empty list here, so
 * AdvResult.advToSuper can iterate the result later.
 */
package com.jaldevex.zpqzw.protocol.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvSuperResult implements Serializable{
	public List<AdvSuper> list;//top
	public List<AdvSuper> smallAd;//底部
	
	
	public void advToSuper(AdvResult advs){
		list = new ArrayList<AdvSuper>();
		smallAd = new ArrayList<AdvSuper>();
		if(advs.list != null){
			for (Adv adv:advs.list){
				AdvSuper superA = new AdvSuper();
				superA.advToSuper(adv);
				list.add(superA);
			}
		}
		
		if(advs.smallAd != null){
			for (Adv adv:advs.smallAd){
				AdvSuper superA = new AdvSuper();
				superA.advToSuper(adv);
				smallAd.add(superA);
			}
		}
		
	}
	
}
