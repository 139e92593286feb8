package com.ipaynow.plugin.view;

/** Stand-in for the ipaynow payment plugin's loading view (outside billing SDK); this stand-in shows none. */
public class IpaynowLoading {
}
