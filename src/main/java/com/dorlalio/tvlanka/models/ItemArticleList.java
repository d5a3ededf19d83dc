/*
 * Holds one news article as eleven string fields, each with a plain getter and setter. No value is
 * parsed, checked or converted here, so any field never set stays null.
 */
package com.dorlalio.tvlanka.models;

public class ItemArticleList {
    /**
     * Every value is kept as text exactly as it was set, including the two ids, the date and the
     * status. A caller that needs a number or a date must parse it.
     */
    private String
            CId,
            CatId,
            CategoryName,
            NewsHeading,
            NewsDescription,
            NewsImage,
            NewsDate,
            NewsUrl,
            CategoryImage,
            NewsStatus,
            NewsSite;

    public String getCId() {
        return CId;
    }

    public String getCatId() {
        return CatId;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getNewsDate() {
        return NewsDate;
    }

    public String getNewsDescription() {
        return NewsDescription;
    }

    public String getNewsHeading() {
        return NewsHeading;
    }

    public String getNewsImage() {
        return NewsImage;
    }

    public String getNewsSite() {
        return NewsSite;
    }

    public String getNewsStatus() {
        return NewsStatus;
    }

    public String getNewsUrl() {
        return NewsUrl;
    }

    /**
     * Each setter only assigns its argument. Passing null clears the field, and a later call
     * overwrites the earlier value.
     */
    public void setCId(String CId) {
        this.CId = CId;
    }

    /**
     * Besides its own id, an article carries category data (CatId, CategoryName, CategoryImage),
     * so it can be shown with its category without another object.
     */
    public void setCatId(String catId) {
        CatId = catId;
    }

    public void setCategoryImage(String categoryImage) {
        CategoryImage = categoryImage;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public void setNewsDate(String newsDate) {
        NewsDate = newsDate;
    }

    public void setNewsDescription(String newsDescription) {
        NewsDescription = newsDescription;
    }

    public void setNewsHeading(String newsHeading) {
        NewsHeading = newsHeading;
    }

    public void setNewsImage(String newsImage) {
        NewsImage = newsImage;
    }

    public void setNewsSite(String newsSite) {
        NewsSite = newsSite;
    }

    public void setNewsStatus(String newsStatus) {
        NewsStatus = newsStatus;
    }

    public void setNewsUrl(String newsUrl) {
        NewsUrl = newsUrl;
    }
}
