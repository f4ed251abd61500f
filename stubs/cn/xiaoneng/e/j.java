/*
 * Plain stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng), which no registry serves:
 * a chat service that is not rebuilt. This is its page-track entry: page title, URL, order id and
 * amount, under the SDK's own field names.
 */
package cn.xiaoneng.e;

public class j {
    public String a;
    public String c;
    public String d;
    public String g;
}
