/*
 * Read-only summary of one order, with every value held as the string it was built from. There are
 * three separate identifiers: orderId, orderNo and displayOrderNo. The date, item count and total
 * are not parsed or formatted here.
 */
package app.model;

public class OrderSummary {

    private String orderId, orderNo, displayOrderNo, date, itemCount, status, total, paymentMethod;

    /**
     * Stores arguments as given, with no validation.
     */
    public OrderSummary(String orderId, String orderNo, String displayOrderNo, String date, String itemCount, String status, String total, String paymentMethod) {
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.displayOrderNo = displayOrderNo;
        this.date = date;
        this.itemCount = itemCount;
        this.status = status;
        this.total = total;
        this.paymentMethod = paymentMethod;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDisplayOrderNo() {
        return displayOrderNo;
    }

    public String getDate() {
        return date;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }
}
