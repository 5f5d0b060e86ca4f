/*
 * Holds the position, view holder, file and request options captured at bind time. It forwards
 * each long click, with the clicked view, to the adapter's
 * _lambda$onBindViewHolder$1$RecentLibAdapter, and that result decides whether the press is
 * consumed.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters.Recent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public final class RecentLongClickListener1 implements View.OnLongClickListener {
    public final RecentLibAdapter adapter;

    public final int position;

    public final RecyclerView.ViewHolder holder;

    public final File file;

    public final RequestOptions options;

    public RecentLongClickListener1(RecentLibAdapter adapter, int position, RecyclerView.ViewHolder holder, File file, RequestOptions options) {
        this.adapter = adapter;
        // The position is the value given at construction and is not re-read if rows later move.
        this.position = position;
        this.holder = holder;
        this.file = file;
        this.options = options;
    }

    @Override
    public final boolean onLongClick(View it) {
        return this.adapter._lambda$onBindViewHolder$1$RecentLibAdapter(this.position, this.holder, this.file, this.options, it);
    }
}
