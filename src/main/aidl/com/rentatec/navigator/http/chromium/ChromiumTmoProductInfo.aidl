package com.rentatec.navigator.http.chromium;

parcelable ChromiumTmoProductInfo;
