package com.rentatec.navigator.hmi.googlels;

parcelable GoogleResultItem;
