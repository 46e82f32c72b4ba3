/*
 * Turns a raw server reply into one "s2c" LocalDialogInfo row and reports whether a row was saved.
 * RemoteApi's app click and subscribe calls use it. The given service id is used if present;
 * otherwise the sender names inside the reply fill in the service and user ids.
 */
package mobile.wonders.wdyun.api;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfo;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveTextInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import mobile.wonders.wdyun.errors.ErrorReporter;
import mobile.wonders.wdyun.po.LocalDialogInfo;

public final class ResponseRecorder
{
    /**
     * Created lazily by getInstance; saveResponse is static and does not use it.
     */
    public static ResponseRecorder instance;

    private ResponseRecorder()
    {
    }

    public static ResponseRecorder getInstance()
    {
        if (instance == null)
        {
            instance = new ResponseRecorder();
        }

        return instance;
    }

    /**
     * Returns false when checkEmpty flags the input, when Gson returns null, or when parsing or
     * saving throws. Any other parsed reply is saved, even one with neither passive text.
     */
    public static boolean saveResponse(String serviceId, String responseJSON)
    {
        boolean result;

        if (ErrorReporter.getInstance().checkEmpty(responseJSON))
        {
            result = false;
        }
        else
        {

            try
            {
                Gson gb = new Gson();
                S2CServiceResponseInfo response = gb.fromJson(responseJSON, S2CServiceResponseInfo.class);

                if (null != response)
                {
                    R2SPassiveTextInfo plainTextInfo = response.getPassiveSingleText();
                    R2SPassiveMultiTextInfo richTextInfo = response.getPassiveMultiText();

                    LocalDialogInfo dialog = new LocalDialogInfo();
                    dialog.setDid(String.valueOf(System.currentTimeMillis()));
                    dialog.setType("s2c");

                    // The given id wins unless it is null or the empty string. For example, with
                    // "" and a single text whose fromUserName is "svcA", the row gets serviceid
                    // "svcA". The single text is checked before the multi text.
                    if (null != serviceId && !"".equalsIgnoreCase(serviceId))
                    {
                        dialog.setServiceid(serviceId);
                    }
                    else
                    {
                        if (null != plainTextInfo && null != plainTextInfo.getFromUserName())
                        {
                            dialog.setServiceid(plainTextInfo.getFromUserName());
                        }
                        else if (null != richTextInfo && null != richTextInfo.getFromUserName())
                        {
                            dialog.setServiceid(richTextInfo.getFromUserName());
                        }
                    }

                    // The uid comes from the receiver name, single text first. If neither text has
                    // one, uid stays unset.
                    if (null != plainTextInfo && null != plainTextInfo.getToUserName())
                    {
                        dialog.setUid(plainTextInfo.getToUserName());
                    }
                    else if (null != richTextInfo && null != richTextInfo.getToUserName())
                    {
                        dialog.setUid(richTextInfo.getToUserName());
                    }

                    // msg is serialized again from the parsed object, so JSON fields that
                    // S2CServiceResponseInfo does not declare are dropped.
                    dialog.setMsg(gb.toJson(response));
                    dialog.save();

                    result = true;

                }
                else
                {
                    result = false;
                }
            }
            catch (Exception e)
            {
                result = false;
                e.printStackTrace();
            }
        }

        return result;
    }
}
