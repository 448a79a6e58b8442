package com.lantatra.songsme.model;

/**
 * One tile of the category grid: a musician's own category (musician_id and category_name) or a
 * global one (category), tagged by type "musician" or "global".
 */
public class songcategoryupdate {

    private String musician_id;
    private String category_name;
    private String category;
    private String type;

    public songcategoryupdate(String musician_id, String category_name, String category, String type) {
        this.musician_id = musician_id;
        this.category_name = category_name;
        this.category = category;
        this.type = type;
    }

    public String getMusician_id() {
        return musician_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }
}
