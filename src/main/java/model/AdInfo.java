/*
 * Plain data for one ad; every field is public and starts as null.
 */
package model;

public class AdInfo {

    public String id;
    public String name;
    public String[] items;
    public String detail;
    public String extra;
    public String type;
}
