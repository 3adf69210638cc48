/*
 * Callback that receives one key and its value on each call.
 */
package ZenvoZo;

interface KeyValueCallback {
    void onKeyValue(String key, String value);
}
