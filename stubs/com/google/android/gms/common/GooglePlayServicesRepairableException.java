// Stand-in for Google Play services' GooglePlayServicesRepairableException
// (com.google.android.gms.common); the stand-ins never throw it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
