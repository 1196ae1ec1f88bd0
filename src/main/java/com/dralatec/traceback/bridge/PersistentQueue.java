package com.dralatec.traceback.bridge;

import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;

import java.util.AbstractMap;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queue of TraceRecord objects persisted in a key-value store.
 * Once more than maxSize records are stored, any attempt to add
 * a new record results in a no-op.
 */
public final class PersistentQueue {

    private boolean flushed = false;
    private String prefix = "";
    private KeyValueStore storage;
    private String namespace = "";
    private int maxSize = 0;
    private boolean canAdd = true;

public PersistentQueue(String prefix, String namespace, KeyValueStore keyValueStore) {
    super();
    this.namespace = namespace;
    maxSize = 10000;
    this.prefix = prefix;
    this.storage = keyValueStore;
    String primaryKey = decode(null, "", null, 127).intern();
    setCanAdd(keyValueStore.countForKey(namespace + primaryKey) <= 0);
}

    /////////////
    // Public API
    /////////////

    /**
     * Wraps a trace into an envelope with a random UUID
     * @param params - json object holding trace information
     */
    public static JSONObject createEnvelope(JSONObject params) throws JSONException {
        JSONObject envelope = new JSONObject();
        envelope.put(decode(null, "", null, 127).intern(), UUID.randomUUID().toString());
        envelope.put(decode(null, "", null, 127).intern(), params);

            return envelope;
    }

    /**
     * Queries the underlying data store, returning at most 'limit' records
     *
     * @param limit - the maximum number of records to return
     *
     * @return Queue of TraceRecords, or null when nothing is stored.
     */
    public final Queue<TraceRecord> load(int limit) {
        String primaryKey = decode(null, "", null, 127).intern();
        AbstractMap<String, String> storedData = storage.getMapForQueryLimit(namespace + primaryKey, limit);
        Queue<TraceRecord> retVal = null;

        if (storedData.size() == 0) {
            setCanAdd(true);
        } else {
            retVal = new PriorityQueue<TraceRecord>();

            for (String stored : storedData.values()) {
                try {
                    JSONObject payload = new JSONObject(stored);
                    TraceRecord record = new TraceRecord(payload, true);
                    retVal.add(record);
                } catch (Exception ex) {
                    LogUtils.LogError(logTag(), decode(null, "", null, 127).intern() + stored);
                }
            }
        }

        return retVal;
    }

    /**
     * Queries the underlying data store
     *
     * @return the number of records in the storage
     */
    public final int size() {
        String primaryKey = decode(null, "", null, 127).intern();
        return storage.countForKey(namespace + primaryKey);
    }

    /**
     * Adds TraceRecord to the underlying data store
     * Does nothing once more than maxSize records are stored
     *
     * @param newRecord - TraceRecord
     */
    public final void add(TraceRecord newRecord) {
        String primaryKey = decode(null, "", null, 127).intern();
        if (storage.countForKey(namespace + primaryKey) > maxSize) return;

        String value = newRecord.getData().toString();
        LogUtils.LogDebug(logTag(), decode(null, "", null, 127).intern(), value);

        String key = namespace + newRecord.getName();
        if (!TextUtils.isEmpty(key)) {

            storage.putValue(key, value);
            setCanAdd(false);
        } else {
            LogUtils.LogError(logTag(), decode(null, "", null, 127).intern());
        }
    }

    /**
     * Removes a TraceRecord data from storage
     *
     * @param recordToRemove - the record whose data is removed
     */
    public final void remove(TraceRecord recordToRemove) {
        storage.removeKey(namespace + recordToRemove.getName());
    }

    /**
     * Sets a canAdd flag during synchronized block
     *
     * @param flag - the new value of canAdd
     */

        private synchronized void setCanAdd(boolean flag) {
            canAdd = flag;
    }

    private String logTag() {
                return decode(null, "", null, 127).intern() + prefix + decode(null, "", null, 127).intern();
            }

    private static char[] charTable = {};
    private static boolean decodeBytes = true;
    private static boolean decodeChars = true;
    private static int decodeShift = 272;
    private static String decode(String alphaStr, String byteSource, int[] indexTable, int offset) {
        try {
        byte[] data = byteSource != null ? byteSource.getBytes("") : null;
        char[] alphaChars = alphaStr != null ? alphaStr.toCharArray() : null;
        char[] lookup = charTable;
        int shift = decodeShift;
        char[] out;
        if (decodeBytes) {
            int   len   = data.length;
            out = new char[len];
            for (int idx = 0; idx < len; idx++) {
                int c = data[(len - 1) - idx];
                out[idx] = (char) (lookup[c + (offset)] - shift);
            }
            return new String(out);
        }
        if (decodeChars) {
            int len   = alphaChars.length;
            out = new char[len];
            for (int idx = 0; idx < len; idx++) {
                out[idx] = (char) (lookup[alphaChars[(len - 1) - idx] - offset] - shift);
            }
        } else {
            int len  = indexTable.length;
            out = new char[len];
            for (int i = 0; i < len; i++) {
                out[i] = (char) (lookup[indexTable[(len - 1) - i] - offset] - shift);
            }
        }
        return new String(out);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
