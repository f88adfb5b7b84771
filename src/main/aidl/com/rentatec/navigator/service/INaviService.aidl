package com.rentatec.navigator.service;

/** Starts the navigation kernel server in the app's process. */
interface INaviService {
    boolean startNaviKernel(int mode);
}
