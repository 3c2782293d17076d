/*
 * Describes one recommended product with two image sizes and a price text; the fixed
 * serialVersionUID stops the runtime from computing one from the class shape, so compatible field
 * changes still deserialize.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

/**
 * 推荐精品
 *
 */
public class BoutiqueInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String id;
	
	/**
	 * 店铺编号
	 */
	public String boutiNo;
	
	/**
	 * 联系电话
	 */
	public String contactPhone;
	
	/**
	 * 名称
	 */
	public String name;
	
	/**
	 * 店铺大图
	 */
	public String imgUrlB;
	
	/**
	 * 店铺小图
	 */
	public String imgUrlS;
	
	
	/**
	 * 参考价格
	 */
	public String price;
	
	
	/**
	 * 商品简介
	 */
	public String introduce;
}
