/*
 * Rebuilds a LinearLayout from a list of tree entities, one row per entity in list order. Each row
 * is a RelativeLayout with an icon view at its left edge and the entity's title to the icon's
 * right. Only the title is read here; the other Treeentity fields are carried but not used for
 * drawing, and the icon view gets no image.
 */
package com.zalvilio.trees;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class Treeview {

	public void showTree(Context context, LinearLayout lnvTree,
			List<Treeentity> lstEntity) {
		// Clearing first makes repeated calls replace the tree instead of appending to it; an
		// empty list leaves the layout empty.
		lnvTree.removeAllViews();
		for (Treeentity entity : lstEntity) {
			RelativeLayout row = new RelativeLayout(context);
			RelativeLayout.LayoutParams relpara = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(relpara);
			RelativeLayout.LayoutParams relparaico = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			relparaico.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ImageView imvico = new ImageView(context);
			imvico.setLayoutParams(relparaico);
			// The id must be set before the title's RIGHT_OF rule below reads it through getId(),
			// and not be 0, which RelativeLayout takes for no anchor.
			imvico.setId(1);
			// Each row is its own RelativeLayout, so reusing id 1 in every row does not clash:
			// RIGHT_OF is resolved among the row's own children.
			row.addView(imvico);
			RelativeLayout.LayoutParams relparatitle = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			relparatitle.addRule(RelativeLayout.RIGHT_OF, imvico.getId());
			TextView txvtitle = new TextView(context);
			txvtitle.setLayoutParams(relparatitle);
			txvtitle.setText(entity.getTitle());
			row.addView(txvtitle);
			lnvTree.addView(row);
		}
	}

	/**
	 * Treeentity is a non-static inner class, so code outside Treeview must create it through an
	 * instance, as in tree.new Treeentity().
	 */
	public class Treeentity {
		private int iLevel;
		private String sID;
		private String sICO;
		private String sTitle;

		public int getLevel() {
			return iLevel;
		}

		public void setLevel(int iLevel) {
			this.iLevel = iLevel;
		}

		public String getID() {
			return sID;
		}

		public void setID(String sID) {
			this.sID = sID;
		}

		public String getICO() {
			return sICO;
		}

		public void setICO(String sICO) {
			this.sICO = sICO;
		}

		public String getTitle() {
			return sTitle;
		}

		public void setTitle(String sTitle) {
			this.sTitle = sTitle;
		}

	}

}
