/*
 * Holds a key and value, both starting empty, plus a Node that starts null.
 */
package ZenvoZo;

class Endpoint2
{
    String key = "";
    String value = "";
    Node owner = null;
}
