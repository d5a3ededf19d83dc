/*
 * Holds one category entry: six string fields and an int id, each with a plain getter and setter
 * that store and return values unchanged.
 */
package com.dorlalio.tvlanka.models;

public class ItemCategory {
    private String
    CategoryName,
    CategoryLine,
    CategoryStatus,
    CategoryUrl,
    CategoryIcon,
    CategoryImageUrl;
    /**
     * CategoryId is the only numeric field. Being a primitive int, it reads as 0 rather than null
     * when never set.
     */
    private int CategoryId;

    public String getCategoryIcon() {
        return CategoryIcon;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    /**
     * The accessor pair for the CategoryImageUrl field is spelled
     * getCategoryImageurl/setCategoryImageurl, and callers must use that exact casing.
     */
    public String getCategoryImageurl() {
        return CategoryImageUrl;
    }

    public String getCategoryLine() {
        return CategoryLine;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getCategoryStatus() {
        return CategoryStatus;
    }

    public String getCategoryUrl() {
        return CategoryUrl;
    }

    public void setCategoryIcon(String categoryIcon) {
        CategoryIcon = categoryIcon;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public void setCategoryImageurl(String categoryImageurl) {
        CategoryImageUrl = categoryImageurl;
    }

    public void setCategoryLine(String categoryLine) {
        CategoryLine = categoryLine;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public void setCategoryStatus(String categoryStatus) {
        CategoryStatus = categoryStatus;
    }

    public void setCategoryUrl(String categoryUrl) {
        CategoryUrl = categoryUrl;
    }
}
