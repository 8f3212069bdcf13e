/**
 * Produces a looping value from a timeline of segments, each with a length and a change in value.
 * setProfile clears the timeline and builds one of four fixed patterns. update advances the
 * elapsed time and sets output to the sum of the earlier segments' values plus a linear share of
 * the current segment's value. A profile with nonzero total length must be set before update runs,
 * since the position is taken modulo totalLength.
 */
public final class SpeedProfile
{
    /**
     * Result of the last update, and zero after reset.
     */
    public int output = 0;
    private int segmentCount = 0;
    private int elapsed = 0;
    private int[] segmentLengths = new int[100];
    private int[] segmentValues = new int[100];
    private int totalLength = 0;

    private void reset()
    {
        segmentCount = 0;
        totalLength = 0;
        elapsed = 0;
        output = 0;
    }

    private void addSegment(int length, int value)
    {
        // The profiles add at most 35 segments, which fits within the 100-slot arrays.
        segmentLengths[segmentCount] = length;
        segmentValues[segmentCount] = value;
        segmentCount++;
        totalLength += length;
    }

    // Sums segment values along a looping timeline, interpolating inside the current segment
    public final void update(int delta)
    {
        elapsed += delta;
        // Each 100 units of elapsed time move the position one step, wrapping at totalLength.
        // Example in profile 3 (total 110): elapsed 4500 gives position 45. The first three
        // segments add 0, 50 and 0 and leave position 5 inside the -50 segment, which adds 5 * -50
        // / 20 = -12 after truncation, for an output of 38.
        int pos = elapsed / 100 % totalLength;
        output = 0;
        for (int i = 0; i < segmentCount; i++)
        {
            int len = segmentLengths[i];
            int val = segmentValues[i];
            if (pos < len)
            {
                // Integer division truncates toward zero, so partial shares of negative values
                // round up toward 0.
                output += pos * val / len;
                return;
            }
            output += val;
            pos -= len;
        }
    }

    public final void setProfile(int profile)
    {
        // reset also clears elapsed and output, so switching profiles restarts the timeline from
        // its start.
        reset();
        switch (profile)
        {
            case 0:
                addSegment(80, 0);
                addSegment(15, 80);
                addSegment(15, 0);
                addSegment(15, -100);
                addSegment(15, 100);
                addSegment(15, 0);
                addSegment(15, -80);
                addSegment(160, 0);
                addSegment(15, 80);
                addSegment(15, 0);
                addSegment(15, -100);
                addSegment(15, 100);
                addSegment(15, 0);
                addSegment(15, -80);
                addSegment(80, 0);
                // In every case the values sum to zero, so output rises and falls back to 0 by the
                // end of each loop. Profile 0 spans 500 steps, which is 50000 units of elapsed
                // time.
                return;
            case 1:
                addSegment(80, 0);
                addSegment(15, 80);
                addSegment(15, 0);
                addSegment(15, -140);
                addSegment(15, 140);
                addSegment(15, 0);
                addSegment(15, -80);
                addSegment(20, 0);
                addSegment(20, 80);
                addSegment(20, 0);
                addSegment(20, -80);
                addSegment(20, -80);
                addSegment(20, 0);
                addSegment(20, 80);
                addSegment(20, 0);
                addSegment(15, 80);
                addSegment(15, 0);
                addSegment(15, -120);
                addSegment(15, 120);
                addSegment(15, 0);
                addSegment(15, -80);
                addSegment(80, 0);
                return;
            case 2:
                addSegment(20, 0);
                addSegment(10, 140);
                addSegment(10, 0);
                addSegment(10, -140);
                addSegment(10, -140);
                addSegment(10, 0);
                addSegment(10, 140);
                addSegment(15, 80);
                addSegment(15, 0);
                addSegment(15, -140);
                addSegment(15, 140);
                addSegment(15, 0);
                addSegment(15, -80);
                addSegment(20, 0);
                addSegment(20, 80);
                addSegment(20, 0);
                addSegment(20, -80);
                addSegment(20, -80);
                addSegment(20, 0);
                addSegment(20, 80);
                addSegment(20, 0);
                addSegment(15, 80);
                addSegment(15, 0);
                addSegment(15, -120);
                addSegment(15, 120);
                addSegment(15, 0);
                addSegment(15, -80);
                addSegment(10, 0);
                addSegment(10, 140);
                addSegment(10, 0);
                addSegment(10, -140);
                addSegment(10, -140);
                addSegment(10, 0);
                addSegment(10, 140);
                addSegment(10, 0);
                break;
            case 3:
                addSegment(10, 0);
                addSegment(20, 50);
                addSegment(10, 0);
                addSegment(20, -50);
                addSegment(20, -50);
                addSegment(10, 0);
                addSegment(20, 50);
                break;
            default:
                break;
        }
    }
}
