/*
 * Holds a product's catalogue fields and identifies products by sku alone. equals compares sku
 * null-safely and ignores name, price and all other fields.
 */
package com.evladex.entity.item;

import android.text.TextUtils;

import com.evladex.model2.EntityBase;

// The product object.
public final class Product extends EntityBase {

	private String name;

	private String category;

	private String description;

	private String sku;

	/**
	 * Price and discount are independent floats, and no relation between them is enforced here.
	 */
	private float price;

	private float discount;

	private String brand;

	private boolean available;

	public final String getSku() {
		return sku;
	}

	public final void setDiscount(float discount) {
		this.discount = discount;
	}

	public final void setSku(String sku) {
		this.sku = sku;
	}

	public final void setAvailable(boolean available) {
		this.available = available;
	}

	public final String getName() {
		return name;
	}

	public final void setPrice(float price) {
		this.price = price;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getBrand() {
		return brand;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final boolean isAvailable() {
		return available;
	}

	public final float getDiscount() {
		return discount;
	}

	public final float getPrice() {
		return price;
	}

	@Override
	public final boolean equals(Object object) {
		return object instanceof Product ? TextUtils.equals(sku, ((Product) object).sku) : false;
	}

	@Override
	public final int hashCode() {
		// A non-empty sku yields the sku's own hash, so equal skus hash alike. A null or empty sku
		// falls back to Object's identity hash, so such products hash per instance.
		return !TextUtils.isEmpty(sku) ? sku.hashCode() : super.hashCode();
	}

}
