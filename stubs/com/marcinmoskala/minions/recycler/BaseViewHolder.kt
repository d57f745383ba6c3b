// Stand-in replacement for the minions library, written from the app's calls (recycler holder).
package com.marcinmoskala.minions.recycler

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
