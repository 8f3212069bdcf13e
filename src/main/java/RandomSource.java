import java.util.Random;

public final class RandomSource
{
    private Random random = new Random();

    /**
     * Returns a number from min up to, but not including, max.
     */
    public final int nextInt(int min, int max)
    {
        // max must be greater than min, as Random.nextInt rejects a bound of 0 or less.
        return min + random.nextInt(max - min);
    }
}
