/*
 * Produces a repeatable stream of pseudo-random values. The constructor folds the seed parts, in
 * order, through mix(), and each draw adds a fixed odd step to state before mixing it.
 */
package com.dalnelix.broadcast;

/** Seeded splitmix64-style random generator: the same seed parts give the same sequence. */
final class Rng {
  private long state;

  Rng(long... parts) {
    long h = 21463902907093582L;
    for (long p : parts) h = mix(h ^ p);
    this.state = h;
  }

  static long mix(long z) {
    z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
    z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
    return z ^ (z >>> 31);
  }

  static long hash(String s) {
    return mix(s == null ? 0 : (long) s.hashCode() * 0x9e3779b97f4a7c15L);
  }

  long next() {
    state += 0x9e3779b97f4a7c15L;
    return mix(state);
  }

  int nextInt(int bound) {
    // A bound of 1 or less returns 0 without advancing state. Otherwise the top 31 bits are
    // reduced mod bound.
    return bound <= 1 ? 0 : (int) ((next() >>> 33) % bound);
  }

  int range(int lo, int hi) {
    // Both ends are inclusive: range(2, 5) is 2 + nextInt(4), giving 2 to 5.
    return lo + nextInt(hi - lo + 1);
  }

  double nextDouble() {
    return (next() >>> 11) * (1.0 / (1L << 53));
  }

  boolean chance(double p) {
    return nextDouble() < p;
  }

  <T> T pick(T[] a) {
    // On an empty array nextInt(0) returns 0, so a[0] throws.
    return a[nextInt(a.length)];
  }

  int pick(int[] a) {
    return a[nextInt(a.length)];
  }
}
