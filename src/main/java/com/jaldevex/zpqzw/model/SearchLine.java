package com.jaldevex.zpqzw.model;

import java.io.Serializable;

/**
 * 公交线路查询的起点和终点 (X 经度, Y 纬度, 单位 1E-6 度)
 */
public class SearchLine implements Serializable {
	public String startCity;
	public int startX, startY, endX, endY;
}
