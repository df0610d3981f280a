// Stand-in for Minecraft's ProblemReporter (host stand-in, see README).
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {};
}
