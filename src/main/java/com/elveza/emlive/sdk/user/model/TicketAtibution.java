/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.elveza.emlive.sdk.user.model;

public class TicketAtibution {
}
