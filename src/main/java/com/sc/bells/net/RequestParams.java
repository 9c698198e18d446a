/*
 * An ordered name/value list held in two parallel ArrayLists, where index i of names pairs with
 * index i of values. Each put removes an existing entry with the same name before appending, so
 * names stay unique and a replaced name moves to the end.
 */
package com.sc.bells.net;

import android.text.TextUtils;

import java.util.ArrayList;

public final class RequestParams {

    private ArrayList names = new ArrayList();
    private ArrayList values = new ArrayList();

    public int size() {
        return this.names.size();
    }

    public String getName(int index) {
        if (index < 0 || index >= this.names.size())
            return "";
        return (String) this.names.get(index);
    }

    public void removeName(String name) {
        // Removing at the same index from both lists keeps them aligned.
        int loc = this.names.indexOf(name);

        if (loc >= 0) {
            this.names.remove(loc);
            this.values.remove(loc);
        }
    }

    public void putInt(String name, int value) {
        if (this.names.contains(name)) {
            this.removeName(name);
        }

        this.names.add(name);
        this.values.add(String.valueOf(value));
    }

    public void putString(String name, String value) {
        if (this.names.contains(name)) {
            this.removeName(name);
        }

        // Any old entry is removed before this check, so putString("a", "") deletes "a" and adds
        // nothing.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            this.names.add(name);
            this.values.add(value);
        }
    }

    public String getValueAt(int index) {
        if (index < 0 || index >= this.names.size())
            return null;
        return (String) this.values.get(index);
    }

    public String getValue(String name) {
        int loc = -1;
        if (this.names.contains(name))
            loc = this.names.indexOf(name);
        if (loc < 0 || loc >= this.names.size())
            return null;
        return (String) this.values.get(loc);
    }

}
