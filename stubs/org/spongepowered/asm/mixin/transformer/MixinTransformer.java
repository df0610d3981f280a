// Stand-in for Mixin's class transformer (host stand-in, see README): a java agent that applies the mixins named by the fabric.mod.json files on the class path as their targets load.
package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class MixinTransformer implements ClassFileTransformer {
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String MODIFY = "Lcom/llamalad7/mixinextras/injector/ModifyExpressionValue;";
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";
    public static boolean ACTIVE;
    public static final List<String> APPLIED = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<ClassNode>> mixins = new HashMap<>();

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        instrumentation.addTransformer(new MixinTransformer(ClassLoader.getSystemClassLoader()));
        ACTIVE = true;
    }

    MixinTransformer(ClassLoader loader) throws IOException {
        for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
            for (JsonElement config : read(mod.openStream()).getAsJsonArray("mixins")) {
                JsonObject json = read(loader.getResourceAsStream(config.getAsString()));
                String pkg = json.get("package").getAsString().replace('.', '/');
                // Reads only the mixins and client lists and applies both on every run, where
                // Mixin applies the client list only on the client and also reads a server list.
                for (String side : new String[] {"mixins", "client"}) {
                    if (!json.has(side)) continue;
                    for (JsonElement name : json.getAsJsonArray(side)) {
                        ClassNode mixin = node(loader, pkg + "/" + name.getAsString());
                        Object on = value(annotation(mixin.visibleAnnotations, mixin.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;"), "value");
                        mixins.computeIfAbsent(((Type) (on instanceof List<?> list ? list.get(0) : on)).getInternalName(), k -> new ArrayList<>()).add(mixin);
                    }
                }
            }
        }
    }

    private static JsonObject read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static ClassNode node(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name + ".class")) {
            if (in == null) throw new IOException("Missing class " + name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            return node;
        }
    }

    private static AnnotationNode annotation(List<AnnotationNode> first, List<AnnotationNode> second, String desc) {
        for (List<AnnotationNode> list : List.of(first == null ? List.<AnnotationNode>of() : first, second == null ? List.<AnnotationNode>of() : second))
            for (AnnotationNode node : list) if (node.desc.equals(desc)) return node;
        return null;
    }

    private static Object value(AnnotationNode node, String key) {
        for (int i = 0; node.values != null && i < node.values.size(); i += 2) if (node.values.get(i).equals(key)) return node.values.get(i + 1);
        return null;
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<ClassNode> list = mixins.get(name);
        if (list == null) return null;
        try {
            ClassNode target = new ClassNode();
            new ClassReader(bytes).accept(target, 0);
            for (ClassNode mixin : list) apply(target, mixin);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
                @Override
                protected String getCommonSuperClass(String a, String b) {
                    List<String> chain = supers(loader, a);
                    for (String type : supers(loader, b)) if (chain.contains(type)) return type;
                    return "java/lang/Object";
                }
            };
            target.accept(writer);
            return writer.toByteArray();
        } catch (Throwable failure) {
            failure.printStackTrace();
            throw new IllegalStateException("Mixin failed on " + name, failure);
        }
    }

    private static List<String> supers(ClassLoader loader, String type) {
        List<String> chain = new ArrayList<>();
        try {
            for (String current = type; current != null; current = node(loader == null ? ClassLoader.getSystemClassLoader() : loader, current).superName) chain.add(current);
        } catch (IOException missing) {
            chain.add("java/lang/Object");
        }
        return chain;
    }

    private void apply(ClassNode target, ClassNode mixin) {
        for (String face : mixin.interfaces) if (!target.interfaces.contains(face)) target.interfaces.add(face);
        for (FieldNode field : mixin.fields) if (annotation(field.visibleAnnotations, field.invisibleAnnotations, SHADOW) == null) target.fields.add(field);
        for (MethodNode method : mixin.methods) {
            // Mixin constructors are skipped, so field initializers written in a mixin never run,
            // where Mixin merges them into the target's constructors.
            if (method.name.equals("<init>") || annotation(method.visibleAnnotations, method.invisibleAnnotations, SHADOW) != null) continue;
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof FieldInsnNode field && field.owner.equals(mixin.name)) field.owner = target.name;
                if (insn instanceof MethodInsnNode call && call.owner.equals(mixin.name)) call.owner = target.name;
                if (insn instanceof TypeInsnNode type && type.desc.equals(mixin.name)) type.desc = target.name;
            }
            method.localVariables = null;
            // Handlers keep their own names, where Mixin renames injector handlers so they cannot
            // clash with the target's methods.
            target.methods.add(method);
            AnnotationNode inject = annotation(method.visibleAnnotations, method.invisibleAnnotations, INJECT);
            AnnotationNode modify = annotation(method.visibleAnnotations, method.invisibleAnnotations, MODIFY);
            if (inject != null) inject(target, method, inject);
            if (modify != null) modify(target, method, modify);
        }
        APPLIED.add(mixin.name.replace('/', '.') + " -> " + target.name.replace('/', '.'));
    }

    private static List<MethodNode> targets(ClassNode target, MethodNode handler, AnnotationNode annotation, int skip) {
        // Only the first entry of method is used, where Mixin injects into every listed target.
        String name = ((List<?>) value(annotation, "method")).get(0).toString();
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        List<MethodNode> found = new ArrayList<>();
        for (MethodNode method : target.methods) {
            if (!method.name.equals(name) || method == handler) continue;
            Type[] args = Type.getArgumentTypes(method.desc);
            boolean match = args.length <= handlerArgs.length - skip;
            for (int i = 0; match && i < args.length; i++) match = args[i].equals(handlerArgs[i + skip]);
            if (match) found.add(method);
        }
        if (found.isEmpty()) throw new IllegalStateException("No target " + name + " in " + target.name);
        return found;
    }

    private static String at(AnnotationNode annotation, String key) {
        Object at = value(annotation, "at");
        AnnotationNode node = (AnnotationNode) (at instanceof List<?> list ? list.get(0) : at);
        Object found = value(node, key);
        return found == null ? null : found.toString();
    }

    private static InsnList loadArgs(MethodNode method, boolean self) {
        InsnList list = new InsnList();
        boolean isStatic = (method.access & Opcodes.ACC_STATIC) != 0;
        if (self && !isStatic) list.add(new VarInsnNode(Opcodes.ALOAD, 0));
        int slot = isStatic ? 0 : 1;
        for (Type arg : Type.getArgumentTypes(method.desc)) {
            list.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
            slot += arg.getSize();
        }
        return list;
    }

    private static MethodInsnNode call(ClassNode target, MethodNode handler) {
        boolean isStatic = (handler.access & Opcodes.ACC_STATIC) != 0;
        return new MethodInsnNode(isStatic ? Opcodes.INVOKESTATIC : Opcodes.INVOKESPECIAL, target.name, handler.name, handler.desc, false);
    }

    private void inject(ClassNode target, MethodNode handler, AnnotationNode annotation) {
        String where = at(annotation, "value");
        boolean cancellable = Boolean.TRUE.equals(value(annotation, "cancellable"));
        for (MethodNode method : targets(target, handler, annotation, 0)) {
            Type returns = Type.getReturnType(method.desc);
            String type = returns.getSort() == Type.VOID ? CI : CIR;
            List<AbstractInsnNode> points = new ArrayList<>();
            // Any at value but HEAD injects before return instructions, with TAIL keeping only the
            // last one; Mixin's INVOKE would instead inject before the named call.
            if (where.equals("HEAD")) points.add(method.instructions.getFirst());
            else for (AbstractInsnNode insn : method.instructions)
                if (insn.getOpcode() >= Opcodes.IRETURN && insn.getOpcode() <= Opcodes.RETURN) points.add(insn);
            if (where.equals("TAIL")) points = List.of(points.get(points.size() - 1));
            for (AbstractInsnNode point : points) {
                int local = method.maxLocals++;
                InsnList code = new InsnList();
                code.add(new TypeInsnNode(Opcodes.NEW, type));
                code.add(new InsnNode(Opcodes.DUP));
                code.add(new LdcInsnNode(method.name));
                code.add(new InsnNode(cancellable ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
                code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, type, "<init>", "(Ljava/lang/String;Z)V", false));
                code.add(new VarInsnNode(Opcodes.ASTORE, local));
                code.add(loadArgs(method, true));
                code.add(new VarInsnNode(Opcodes.ALOAD, local));
                code.add(call(target, handler));
                if (cancellable) {
                    LabelNode go = new LabelNode();
                    code.add(new VarInsnNode(Opcodes.ALOAD, local));
                    code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CI, "isCancelled", "()Z", false));
                    code.add(new JumpInsnNode(Opcodes.IFEQ, go));
                    if (type.equals(CIR)) {
                        code.add(new VarInsnNode(Opcodes.ALOAD, local));
                        code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
                        unbox(code, returns);
                    }
                    code.add(new InsnNode(returns.getOpcode(Opcodes.IRETURN)));
                    code.add(go);
                }
                method.instructions.insertBefore(point, code);
            }
        }
    }

    private static void unbox(InsnList code, Type type) {
        if (type.getSort() == Type.OBJECT || type.getSort() == Type.ARRAY) {
            code.add(new TypeInsnNode(Opcodes.CHECKCAST, type.getInternalName()));
            return;
        }
        String box = switch (type.getSort()) {
            case Type.BOOLEAN -> "java/lang/Boolean";
            case Type.CHAR -> "java/lang/Character";
            default -> "java/lang/Number";
        };
        code.add(new TypeInsnNode(Opcodes.CHECKCAST, box));
        code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, box, type.getClassName() + "Value", "()" + type.getDescriptor(), false));
    }

    private void modify(ClassNode target, MethodNode handler, AnnotationNode annotation) {
        String invoke = at(annotation, "target");
        for (MethodNode method : targets(target, handler, annotation, 1)) {
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                if (!(insn instanceof MethodInsnNode call) || !invoke.equals("L" + call.owner + ";" + call.name + call.desc)) continue;
                Type value = Type.getReturnType(call.desc);
                int local = method.maxLocals;
                method.maxLocals += value.getSize();
                InsnList code = new InsnList();
                code.add(new VarInsnNode(value.getOpcode(Opcodes.ISTORE), local));
                if ((method.access & Opcodes.ACC_STATIC) == 0) code.add(new VarInsnNode(Opcodes.ALOAD, 0));
                code.add(new VarInsnNode(value.getOpcode(Opcodes.ILOAD), local));
                code.add(loadArgs(method, false));
                code.add(call(target, handler));
                method.instructions.insert(insn, code);
            }
        }
    }
}
