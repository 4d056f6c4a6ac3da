package com.meltania.carrygoapp;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's contacts provider, which Robolectric lacks: keeps the values of each row inserted. */
public class DeviceContacts extends ContentProvider {
    static final List<ContentValues> rows = new ArrayList<>();

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        ContentProviderResult[] out = new ContentProviderResult[operations.size()];
        for (int i = 0; i < operations.size(); i++) {
            rows.add(operations.get(i).resolveValueBackReferences(out, i));
            out[i] = new ContentProviderResult(Uri.withAppendedPath(operations.get(i).getUri(), String.valueOf(rows.size())));
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
