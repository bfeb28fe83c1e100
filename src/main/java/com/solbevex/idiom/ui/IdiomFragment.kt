/*
 * Shows the idiom home page in a WebView at Base.host plus "idiom". It also defines webPage, the
 * WebView builder that NewsMainFragment reuses for its page.
 */
package com.solbevex.idiom.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.solbevex.base.Base

/** The idiom home page. */
class IdiomFragment : Fragment() {

    /**
     * Base.host is read when the view is created, so a host change shows on the next view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        webPage(requireContext(), Base.host + "idiom")

    companion object {
        @JvmStatic
        fun newInstance() = IdiomFragment()
    }
}

/** A web page view of a tab, showing the url. */
fun webPage(context: Context, url: String): WebView = WebView(context).apply {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    // A plain WebViewClient keeps link navigation inside this view instead of handing it to
    // another app.
    webViewClient = WebViewClient()
    loadUrl(url)
}
