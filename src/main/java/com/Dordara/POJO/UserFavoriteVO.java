/*
 * Maps each row of the User_Fav table to one Serializable object through ORMLite, linking a user
 * string to a product number, a catalog number and a label. Objects come either from the
 * package-private no-argument constructor or from the full constructor.
 */
package com.Dordara.POJO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "User_Fav")
public class UserFavoriteVO implements Serializable {

	/**
	 * field serialVersionUID
	 */
	private static final long serialVersionUID = -3630262382792561940L;
	/**
	 * Spelled like the productID field, which ORMLite uses as the column name by default, so
	 * queries can filter by product through this constant.
	 */
	public static String PRODUCTID = "productID";
	/**
	 * A primitive int, so an object that has not been saved holds 0 here and not null.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String uid;
	/**
	 * Like catalogID, it is a primitive int, so it defaults to 0 when never set.
	 */
	@DatabaseField
	private int productID;
	@DatabaseField
	private int catalogID;

	@DatabaseField
	private String favLable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(int catalogID) {
		this.catalogID = catalogID;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}
	
	public String getFavLable() {
		return favLable;
	}

	public void setFavLable(String favLable) {
		this.favLable = favLable;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * No-argument constructor used by the ORM to build result objects.
	 */
	UserFavoriteVO() {
	}

	/**
	 * The full constructor. Every field must be supplied, including id, which an insert then
	 * replaces.
	 */
	public UserFavoriteVO(int id, String uid, int productID, int catalogID,
			String favLable) {
		// Calls Object's constructor and does nothing more. Each following line copies one
		// argument into the field of the same name.
		super();
		this.id = id;
		this.uid = uid;
		this.productID = productID;
		this.catalogID = catalogID;
		this.favLable = favLable;
	}

}
