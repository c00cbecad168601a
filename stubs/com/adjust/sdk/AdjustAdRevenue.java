// Stand-in for the Adjust SDK's AdjustAdRevenue.
package com.adjust.sdk;

public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;
    private String adRevenueUnit;
    private String adRevenueNetwork;
    private String adRevenuePlacement;

    public AdjustAdRevenue(String source) { this.source = source; }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueUnit(String unit) { adRevenueUnit = unit; }
    public void setAdRevenueNetwork(String network) { adRevenueNetwork = network; }
    public void setAdRevenuePlacement(String placement) { adRevenuePlacement = placement; }

    public String getSource() { return source; }
    public Double getRevenue() { return revenue; }
    public String getCurrency() { return currency; }
    public String getAdRevenueUnit() { return adRevenueUnit; }
    public String getAdRevenueNetwork() { return adRevenueNetwork; }
    public String getAdRevenuePlacement() { return adRevenuePlacement; }
}
