/*
 * Holds one domain name and whether it is available, in public fields.
 */
package com.elrerix.app.models.sub_model;

public class GoDaddyDomainItem {
    public String domain;
    public boolean available;

    public GoDaddyDomainItem() {
    }
}
