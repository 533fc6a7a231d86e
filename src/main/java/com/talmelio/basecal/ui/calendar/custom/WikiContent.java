/*
 * Expandable panel that loads and shows a text extract for one wiki title. init wires the views
 * once, and it must come before expand or collapse, which use those fields. The first expand sends
 * a request through the shared network queue; the response is cached, shown, and reused on later
 * expands. A failure shows an error window whose retry button fetches again, and the go button
 * passes the page link to linkListener. Loads, errors and link opens are each logged through
 * AppServices.
 */
package com.talmelio.basecal.ui.calendar.custom;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.callback.StringCallback;
import com.talmelio.basecal.network.WikipediaExtractRequest;
import com.talmelio.basecal.ui.calendar.ViewAnimations;

import app.services.AppServices;
import app.network.RequestQueueManager.NetworkQueue;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WikiContent extends LinearLayout {
    //Inner views.
    private ImageButton expandButton;
    /**
     * docViewer is animated open and closed; goWikiButton is shown only while expanded or after an
     * extract loads.
     */
    private View docViewer, errorWindow, goWikiButton;
    private TextView detailsView, errorDetailsView;
    private AppCompatButton retryButton;
    private ProgressBar progressBar;

    private StringCallback linkListener;

    private String wikiTitle;
    /**
     * Cached response text; while it is empty, each expand sends a new request.
     */
    private String extractText;

    private boolean initialized = false;
    private boolean expanded = false;

    public WikiContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The link is wiki_base followed by the form-encoded title, so "New York" becomes "New+York".
     * If encoding throws, the raw title is appended instead.
     */
    private String getWikiPageLink() {
        String baseLink = getContext().getString(StringResources.wiki_base);
        String title = wikiTitle;
        try {
            title = URLEncoder.encode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        baseLink += title;
        return baseLink;
    }

    private void fetchExtract() {
        String title = wikiTitle;
        try {
            title = URLEncoder.encode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The encoded title is appended directly, so wiki_api must end where the title belongs.
        // The preference pref_key_wiki_api (tests point it at 127.0.0.1) overrides the given address.
        String url = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_key_wiki_api",
                getContext().getString(StringResources.wiki_api)) + title;
        String userAgent = getContext().getString(StringResources.wiki_client);
        WikipediaExtractRequest request = new WikipediaExtractRequest(0, url, userAgent,
                new Response.ErrorListener() {
                    // Network errors get the no-internet message; all other errors get the generic
                    // one.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors get the no-internet message; every other error gets
                        // the generic one.
                        if (error instanceof NetworkError) {
                            showError(getContext().getString(StringResources.msg_no_internet_2));
                        } else {
                            showError(getContext().getString(StringResources.err_v_msg_2));
                        }
                    }
                }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //File is downloaded. Show the content.
                extractText = response;
                showExtract();
                AppServices.INSTANCE.logEvent(getContext(), "WIKI_EXTRACT_LOADED", new Bundle());
            }
        });

        //Add request to the queue.
        NetworkQueue.getQueue(getContext()).add(request);
    }

    /**
     * Nothing happens, and nothing is logged, when no listener is set.
     */
    private void openWikiLink() {
        if (linkListener != null) {
            String wikiLink = getWikiPageLink();
            linkListener.onLoaded(wikiLink);
            AppServices.INSTANCE.logEvent(getContext(), "WIKI_OPEN_LINK", new Bundle());
        }
    }

    /**
     * Hides the progress bar, the text and the go button, so only the error window and its retry
     * button remain.
     */
    private void showError(String errorText) {
        errorWindow.setVisibility(VISIBLE);
        errorDetailsView.setText(errorText);
        progressBar.setVisibility(View.GONE);
        detailsView.setVisibility(View.GONE);
        goWikiButton.setVisibility(GONE);
        AppServices.INSTANCE.logEvent(getContext(), "WIKI_LOAD_ERROR", new Bundle());
    }

    /**
     * Hides the error window and the progress bar, then shows the cached text and the go button.
     */
    private void showExtract() {
        errorWindow.setVisibility(GONE);
        detailsView.setText(extractText);
        progressBar.setVisibility(GONE);
        detailsView.setVisibility(VISIBLE);
        goWikiButton.setVisibility(VISIBLE);
        if (linkListener != null) linkListener.onFailed(getWikiPageLink());
    }

    /**
     * The go button is hidden first so it does not stay visible while the viewer collapses.
     */
    public void collapse() {
        goWikiButton.setVisibility(GONE);
        ViewAnimations.collapse(docViewer);
        expandButton.setImageResource(DrawableIds.ic_expand_more);
        expanded = false;
    }

    /**
     * Marks the panel expanded, then either shows the cached text or starts a fetch.
     */
    public void expand() {
        ViewAnimations.expand(docViewer);
        goWikiButton.setVisibility(VISIBLE);
        expandButton.setImageResource(DrawableIds.ic_expand_less);
        expanded = true;

        //Content extract load.
        if (TextUtils.isEmpty(extractText)) {
            fetchExtract();
        } else {
            showExtract();
        }
    }

    /**
     * Takes effect only on the first call with a non-empty title; later calls are ignored, so the
     * title cannot change afterwards. A null or empty title leaves every view field unset.
     */
    public void init(String wikiTitle) {
        //Initialize each view or widgets in this layout.
        if (!initialized && !TextUtils.isEmpty(wikiTitle)) {
            expandButton = findViewById(ViewIds.expand_collapse_button);
            docViewer = findViewById(ViewIds.doc_viewer);
            detailsView = findViewById(ViewIds.text_details);
            progressBar = findViewById(ViewIds.progress);
            errorWindow = findViewById(ViewIds.error_window);
            retryButton = findViewById(ViewIds.retry_button);
            errorDetailsView = findViewById(ViewIds.err_details);
            goWikiButton = findViewById(ViewIds.go_wiki);
            initialized = true;

            //Initialize with wiki title.
            this.wikiTitle = wikiTitle;

            //Expand button click.
            expandButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expanded) collapse();
                    else expand();
                }
            });

            // Retry hides the error, shows the progress bar and waits 300 ms before calling
            // fetchExtract again.
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorWindow.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchExtract();
                        }
                    }, 300);
                }
            });

            goWikiButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWikiLink();
                }
            });

            // The expand button is shown only after its click handler is attached.
            expandButton.setVisibility(VISIBLE);
        }
    }

    public void setLinkListener(StringCallback linkListener) {
        this.linkListener = linkListener;
    }
}
