/*
 * A Stat that also carries a float value, set by the constructor alongside the event and url and
 * replaceable later through setValue.
 */
package ru.pelraro.android.mytarget.core.models;

public class ProgressStat extends Stat
{
    private float value;

    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    public ProgressStat(String event, String url, float value)
    {
        super(event, url);
        this.value = value;
    }
}
