/*
 * Builds a row of equal-width tab cells, each an icon above a label. Each cell is painted as
 * selected or not by comparing its TabParam.index with one selected index. A click only passes the
 * tapped holder to the listener. The look changes only when selectIcon stores a new index and
 * repaints, so the listener must call selectIcon itself. onRestoreInstanceState only reads the
 * index saved under KEY_SELECTED and does not repaint.
 */
package com.solbevex.idiom.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A bottom tab bar: one icon and text per tab; the tab whose index is selected shows its selected icon. */
class NavigateTabBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * index is compared with the selected value, not the cell's position, so a tab's index can
     * differ from its place in the row.
     */
    class TabParam(val icon: Int, val selectedIcon: Int, val text: String, val index: Int)

    class ViewHolder(val param: TabParam, val icon: ImageView, val text: TextView) {
        val tabIndex: Int get() = param.index
    }

    interface OnTabSelectedListener {
        fun onTabSelected(holder: ViewHolder)
    }

    private val holders = mutableListOf<ViewHolder>()
    private var listener: OnTabSelectedListener? = null
    private var selected = 0

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        selected = savedInstanceState?.getInt(KEY_SELECTED) ?: 0
    }

    fun addTab(param: TabParam) {
        val tab = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
        }
        val holder = ViewHolder(param, ImageView(context), TextView(context).apply {
            text = param.text
            textSize = 11f
            gravity = Gravity.CENTER
        })
        // Height 0 with weight 1 lets the icon take the cell's spare height above the label.
        tab.addView(holder.icon, LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f))
        tab.addView(holder.text)
        tab.setOnClickListener { listener?.onTabSelected(holder) }
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        holders.add(holder)
        show(holder)
    }

    fun selectIcon(index: Int) {
        selected = index
        holders.forEach { show(it) }
    }

    fun setTabSelectListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    private fun show(holder: ViewHolder) {
        // Example: with selected 2, only the tab whose index is 2 gets selectedIcon and the
        // highlighted color. Every other tab gets its plain icon.
        val on = holder.tabIndex == selected
        holder.icon.setImageResource(if (on) holder.param.selectedIcon else holder.param.icon)
        holder.text.setTextColor(if (on) Color.parseColor("#FF6D00") else Color.parseColor("#757575"))
    }

    companion object {
        const val KEY_SELECTED = "navigate_tab_bar_selected"
    }
}
