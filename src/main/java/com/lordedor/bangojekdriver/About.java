/*
 * Shows the about screen: after installing a crash handler it inflates the layout, sets the
 * header's title and back button, and gives each menu entry its own click listener built with this
 * activity.
 */
package com.lordedor.bangojekdriver;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AboutCloseListener;
import app.listeners.AboutEmailListener;
import app.listeners.CrashHandler;
import app.listeners.FollowClickListener;
import app.listeners.LikeClickListener;
import app.listeners.RateClickListener;
import app.listeners.VisitClickListener;

public class About extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Installed before the layout is inflated, so an uncaught exception in the rest of setup
        // also reaches the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.about_layout);

        RelativeLayout header = (RelativeLayout)findViewById(R.id.inc_header);
        // The title and back button are looked up inside the included header view, not the whole
        // layout, so these IDs must belong to that header.
        TextView tvTitle = (TextView)header.findViewById(R.id.TVJudul);
        tvTitle.setText(getResources().getString(R.string.AboutTVJudul));

        ImageButton btBack = (ImageButton)header.findViewById(R.id.BTBack);
        btBack.setOnClickListener(new AboutCloseListener(this));

        RelativeLayout menu = (RelativeLayout)findViewById(R.id.CustomMenu);
        menu.findViewById(R.id.TVRate).setOnClickListener(new RateClickListener(this));
        menu.findViewById(R.id.TVLike).setOnClickListener(new LikeClickListener(this));
        menu.findViewById(R.id.TVFollow).setOnClickListener(new FollowClickListener(this));
        menu.findViewById(R.id.TVFeedback).setOnClickListener(new AboutEmailListener(this));
        menu.findViewById(R.id.TVVisit).setOnClickListener(new VisitClickListener(this));
    }
}
