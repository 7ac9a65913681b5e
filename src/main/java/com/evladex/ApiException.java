/*
 * Checked exception that carries two strings, a detail text and a reason text, which callers read
 * back through getters.
 */
package com.evladex;

public final class ApiException extends Exception
{

    public ApiException(String detailText, String reasonText)
    {
        detail = detailText;
        reason = reasonText;
    }

    public final String getDetail()
    {
        return detail;
    }

    public final String getReason()
    {
        return reason;
    }

    private String detail;
    private String reason;
}
