// Stand-in for Google Play services' GooglePlayServicesNotAvailableException
// (com.google.android.gms.common); the stand-ins never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
