package com.oblera.spt.tracking.sdk;
