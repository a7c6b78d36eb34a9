package com.zalvilio.trees;

/**
 * One row of the tree that TreesAdapter shows.
 */
public class TreesModel {
	public int Level;
	public String Title;
	public boolean HasChild;
	public boolean IsExpanded;
}
