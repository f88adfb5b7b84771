package com.rentatec.navigator.service;

oneway interface IDownloadListener {
    void onProgressUpdate(long downloadedSize);
    void onCompletion(int result);
}
