/*
 * Parses an agent's fee XML from the app's assets into a list of entries, read in document order.
 * The agent keeps the result in BasePayAgent.mFeeInfo and looks an order up by pay id and price.
 */
package com.brilavan.pay.manager;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The fee entries of an agent's asset file: {@code <fee payId="" price="" payCode="" desc=""/>},
 * prices in fen.
 */
public class FeeInfo {
    private final List<Entry> entries = new ArrayList<>();

    public static class Entry {
        final int payId;
        final int price;
        final String payCode;
        final String desc;

        Entry(int payId, int price, String payCode, String desc) {
            this.payId = payId;
            this.price = price;
            this.payCode = payCode;
            this.desc = desc;
        }

        public String getPayCode() {
            return payCode;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Reads the asset file; null when it is missing or unreadable.
     */
    public static FeeInfo load(Context context, String fileName) {
        // Any failure lands in the catch, from a missing asset to a malformed document or a payId
        // or price that isn't a whole number. So one bad entry makes the whole file null instead
        // of being skipped.
        try (InputStream in = context.getAssets().open(fileName)) {
            NodeList fees = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("fee");
            FeeInfo info = new FeeInfo();
            for (int i = 0; i < fees.getLength(); i++) {
                Element fee = (Element) fees.item(i);
                // DOM returns the empty string for a missing attribute. An entry without desc
                // therefore gets null, while one without payCode keeps an empty payCode.
                String desc = fee.getAttribute("desc");
                info.entries.add(new Entry(Integer.parseInt(fee.getAttribute("payId")),
                        Integer.parseInt(fee.getAttribute("price")), fee.getAttribute("payCode"),
                        desc.isEmpty() ? null : desc));
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The entry with this pay id and price, or null.
     */
    public Entry findEntry(int payId, int price) {
        // Linear scan in file order; when two entries share a pay id and price, the first one
        // wins.
        for (Entry entry : entries) {
            if (entry.payId == payId && entry.price == price) {
                return entry;
            }
        }
        return null;
    }
}
