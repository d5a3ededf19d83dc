/*
 * Holds one entry with the same six string fields, int id and plain getters and setters as
 * ItemCategory, under a separate type.
 */
package com.dorlalio.tvlanka.models;

public class ItemHorizontal {
    private String
    CategoryName,
    CategoryLine,
    CategoryStatus,
    CategoryUrl,
    CategoryIcon,
    CategoryImageUrl;
    /**
     * CategoryId is a primitive int, so an entry whose id was never set reports 0.
     */
    private int CategoryId;

    public String getCategoryIcon() {
        return CategoryIcon;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    /**
     * As in ItemCategory, the accessors for CategoryImageUrl use the spelling
     * getCategoryImageurl/setCategoryImageurl.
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
