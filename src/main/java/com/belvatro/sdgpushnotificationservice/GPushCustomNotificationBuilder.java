/*
 * Adds six int resource ids to the basic notification builder: a custom layout, that layout's
 * icon, title and text view ids, a large icon and a sound. It carries them across processes as a
 * Parcelable. writeToParcel appends the six ints after the base class's fields, and readFromParcel
 * reads them back in the same order, so the two lists must change together. Every id is 0 until a
 * setter assigns it.
 */
package com.belvatro.sdgpushnotificationservice;

import android.os.Parcel;
import android.os.Parcelable;

public class GPushCustomNotificationBuilder extends GPushBasicNotificationBuilder
{
    /**
     * The four layout ids are only ever assigned together, through setCustomLayout.
     */
    private int m_nLayoutId = 0;
    private int m_nLayoutIconId = 0;
    private int m_nLayoutTitleId = 0;
    private int m_nLayoutTextId = 0;
    private int m_nLargeIconId = 0;
    private int m_nSoundId = 0;

    /**
     * Rebuilds an instance with the no-arg constructor and then readFromParcel, which lets the
     * base class consume its own fields first.
     */
    public static final Parcelable.Creator<GPushCustomNotificationBuilder> CREATOR = new Parcelable.Creator<GPushCustomNotificationBuilder>()
    {
        @Override
        public GPushCustomNotificationBuilder createFromParcel(Parcel rstInputParcel)
        {
            GPushCustomNotificationBuilder rstCustomNotificationBuilder = new GPushCustomNotificationBuilder();
            rstCustomNotificationBuilder.readFromParcel(rstInputParcel);

            return rstCustomNotificationBuilder;
        }

        @Override
        public GPushCustomNotificationBuilder[] newArray(int nArraySize)
        {
            return new GPushCustomNotificationBuilder[nArraySize];
        }
    };

    public GPushCustomNotificationBuilder()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns 0 when setLargeIcon was never called; the other getters behave the same way for
     * their setters.
     */
    public int getLargeIcon()
    {
        return m_nLargeIconId;
    }

    public int getLayoutIconId()
    {
        return m_nLayoutIconId;
    }

    public int getLayoutId()
    {
        return m_nLayoutId;
    }

    public int getLayoutTextId()
    {
        return m_nLayoutTextId;
    }

    public int getLayoutTitleId()
    {
        return m_nLayoutTitleId;
    }

    public int getNotificationSound()
    {
        return m_nSoundId;
    }

    /**
     * Reads the base fields first, then six ints in exactly the order writeToParcel wrote them.
     * Swapping any two reads shifts values; for example, moving the icon read first would put the
     * layout id into m_nLayoutIconId.
     */
    @Override
    protected void readFromParcel(Parcel rstInputParcel)
    {
        super.readFromParcel(rstInputParcel);

        m_nLayoutId = rstInputParcel.readInt();
        m_nLayoutIconId = rstInputParcel.readInt();
        m_nLayoutTitleId = rstInputParcel.readInt();
        m_nLayoutTextId = rstInputParcel.readInt();
        m_nLargeIconId = rstInputParcel.readInt();
        m_nSoundId = rstInputParcel.readInt();
    }

    /**
     * Overwrites all four layout ids at once, with no check that they are non-zero.
     */
    public void setCustomLayout(int nLayoutId, int nLayoutIconId, int nLayoutTitleId, int nLayoutTextId)
    {
        m_nLayoutId = nLayoutId;
        m_nLayoutIconId =nLayoutIconId ;
        m_nLayoutTitleId = nLayoutTitleId;
        m_nLayoutTextId = nLayoutTextId;
    }

    public void setLargeIcon(int nLargeIconId)
    {
        m_nLargeIconId = nLargeIconId;
    }

    public void setNotificationSound(int nSoundId)
    {
        m_nSoundId = nSoundId;
    }

    /**
     * Base fields go first so the base readFromParcel finds them at the front of the parcel before
     * the six ints.
     */
    @Override
    public void writeToParcel(Parcel rstOutParcel, int nFlags)
    {
        super.writeToParcel(rstOutParcel, nFlags);

        rstOutParcel.writeInt(m_nLayoutId);
        rstOutParcel.writeInt(m_nLayoutIconId);
        rstOutParcel.writeInt(m_nLayoutTitleId);
        rstOutParcel.writeInt(m_nLayoutTextId);
        rstOutParcel.writeInt(m_nLargeIconId);
        rstOutParcel.writeInt(m_nSoundId);
    }
}
