// Stand-in for SpaceNavigationView: a bottom bar of icon+name items with a centre button between the
// two halves; a tap on an item selects it and calls the listener (a(i, name), or b(i, name) when it
// was already selected), the centre button calls a(). a(bundle) = initWithSaveInstanceState,
// a(icon) = setCentreButtonIcon, a(item) = addSpaceItem, b(i) = changeCurrentItem (-1: none).
package com.irfaan008.irbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The AttributeSet goes only to LinearLayout, so no library attributes are read and the active and
 * inactive colours stay black and gray, unlike the library, which takes them from XML. The centre
 * button is a plain ImageView with an equal share of the row, not a floating action button, and
 * items show no badges.
 */
public class SpaceNavigationView extends LinearLayout {
    private final List<k> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private l listener;
    private int centreIcon;
    private int centreColor = Color.TRANSPARENT;
    private int currentIndex = 0;
    private int activeColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void a(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentItem", currentIndex);
        }
    }

    public void a(int centreButtonIcon) {
        centreIcon = centreButtonIcon;
        rebuild();
    }

    public void a(k item) {
        items.add(item);
        rebuild();
    }

    public void setCentreButtonColor(int color) {
        centreColor = color;
        rebuild();
    }

    public void setSpaceOnClickListener(l listener) {
        this.listener = listener;
    }

    public void b(int index) {
        if (index < -1 || index >= items.size()) {
            throw new ArrayIndexOutOfBoundsException("Please be more careful, we do't have such item : " + index);
        }
        currentIndex = index;
        refresh();
    }

    private void rebuild() {
        removeAllViews();
        itemViews.clear();
        int half = (items.size() + 1) / 2;
        for (int i = 0; i < items.size(); i++) {
            if (i == half) {
                addCentre();
            }
            addItem(i);
        }
        if (items.size() <= half) {
            addCentre();
        }
        refresh();
    }

    private void addCentre() {
        ImageView centre = new ImageView(getContext());
        centre.setTag("centre");
        if (centreIcon != 0) {
            centre.setImageResource(centreIcon);
        }
        centre.setBackgroundColor(centreColor);
        centre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a();
                }
            }
        });
        addView(centre, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void addItem(final int index) {
        final k item = items.get(index);
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        if (item.getItemIcon() != 0) {
            icon.setImageResource(item.getItemIcon());
        }
        TextView name = new TextView(getContext());
        name.setText(item.getItemName());
        name.setGravity(Gravity.CENTER);
        cell.addView(icon);
        cell.addView(name);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == currentIndex) {
                    if (listener != null) {
                        listener.b(index, item.getItemName());
                    }
                } else {
                    currentIndex = index;
                    refresh();
                    if (listener != null) {
                        listener.a(index, item.getItemName());
                    }
                }
            }
        });
        itemViews.add(cell);
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void refresh() {
        for (int i = 0; i < itemViews.size(); i++) {
            LinearLayout cell = (LinearLayout) itemViews.get(i);
            int color = i == currentIndex ? activeColor : inactiveColor;
            cell.setSelected(i == currentIndex);
            ((ImageView) cell.getChildAt(0)).setImageTintList(ColorStateList.valueOf(color));
            ((TextView) cell.getChildAt(1)).setTextColor(color);
        }
    }
}
