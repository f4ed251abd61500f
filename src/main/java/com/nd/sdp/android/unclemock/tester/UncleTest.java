/*
 * Runs annotation-driven reflection tests against one class, and separately sweeps every loaded
 * class for null-parameter risks. test() refreshes the prepared and imported class lists, then
 * checks fields, constructors and methods. For each annotation on a member it asks a factory for a
 * TestCase or tester, runs it, prints start, pass or fail lines, and adds a 0-or-1 failure flag
 * per group. defensiveTest() calls initPackageClass to fill allClasses once, then sends every
 * concrete, non-ignored class's public and protected methods through testNullParam. getClasses and
 * getPackageName read the same static lists that these two entry points fill.
 */
package com.nd.sdp.android.unclemock.tester;

import com.nd.sdp.android.unclemock.annotations.NeverNull;
import com.nd.sdp.android.unclemock.annotations.Var;
import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.tester.bean.testCase.TestCase;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestConstructorInfo;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestFieldInfo;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tester.impl.defensiveTester.DirectAssignTester;
import com.nd.sdp.android.unclemock.tester.impl.defensiveTester.DirectReturnTester;
import com.nd.sdp.android.unclemock.tester.impl.defensiveTester.NullParamTester;
import com.nd.sdp.android.unclemock.tester.interfaces.IAnnotationTester;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.FieldTools;
import com.nd.sdp.android.unclemock.tools.MethodTools;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ConstPool;
import javassist.bytecode.MethodInfo;

import org.junit.Test;

public class UncleTest {
    /**
     * Computed lazily by getPackageName and kept across calls; later calls may still shorten it by
     * one segment each time.
     */
    private static String packageName;
    /**
     * Filled only by initPackageClass, and only while empty, so the class scan happens at most
     * once per run.
     */
    private static List<Class> allClasses = new ArrayList<Class>();
    /**
     * Both lists are cleared and refilled by initAllClass on every test() call, so getClasses sees
     * only the current target's prepared and imported classes.
     */
    private static List<Class> preparedClass = new ArrayList<Class>();
    private static List<Class> importedClass = new ArrayList<Class>();

    public UncleTest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * initAllClass must run first so the class lists match this target before any member test
     * runs. Each phase returns a sum of 0-or-1 group flags: fields 0..2, constructors 0..1,
     * methods 0..2. So res is 0..5, and any positive value throws. dependencies go to the field
     * and method infos but not to constructor tests. Only UncleTestError is caught inside the
     * phases; any other exception escapes from here.
     */
    public static void test(Class targetClass, Class ... dependencies) {
        initAllClass(targetClass);
        int res = testField(targetClass, dependencies);
        res += testConstruct(targetClass);
        res += testMethod(targetClass, dependencies);
        if (res > 0) {
            throw new UncleTestError("测试失败，请查看记录");
        }
    }

    /**
     * Every annotation on every declared constructor is offered to TestCaseFactory, with a fresh
     * TestConstructorInfo each time. constructorCount only records that some test case existed,
     * which decides whether the summary banner prints. res becomes 1 on any failure; it is not a
     * count.
     */
    private static int testConstruct(Class targetClass) {
        int res = 0;
        int constructorCount = 0;
        Constructor[] allConstructors = targetClass.getDeclaredConstructors();
        TestCase testCase;
        Class caseClass;
        for (Constructor constructor : allConstructors) {
            Annotation[] as = constructor.getAnnotations();
            for (Annotation a : as) {
                caseClass = a.annotationType();
                TestConstructorInfo testConstructorInfo = new TestConstructorInfo(targetClass);
                testConstructorInfo.setData(constructor);
                // A null result means the factory has no case for this annotation type, so that
                // annotation is skipped silently.
                testCase = TestCaseFactory.getInstance().getTestCase(caseClass, testConstructorInfo);
                if (testCase != null) {
                    constructorCount = 1;
                    try {
                        System.out.println();
                        System.out.println(targetClass.getSimpleName() + "构造函数测试开始....");
                        // setAccessible lets the test case invoke non-public constructors through
                        // reflection. decode receives the annotation before doTest runs.
                        constructor.setAccessible(true);
                        testCase.decode(a);
                        testCase.doTest();
                        System.out.println(targetClass.getSimpleName() + "构造函数测试通过....");
                    } catch (UncleTestError e) {
                        System.out.println(targetClass.getSimpleName() + "构造函数测试失败：" + e.getMessage());
                        constructorCount = 1;
                        res = 1;
                    }
                }
            }
        }
        if (constructorCount > 0 ) {
            printResult(targetClass, res, "构造函数");
        }
        return res;
    }


    /**
     * Instance methods are tested before static ones. Each group gets its own TestMethodInfo, with
     * the boolean false for instances and true for statics. The result is 0..2, one flag per group
     * that had a failure.
     */
    private static int testMethod(Class targetClass, Class ... dependencies) {
        int mCount = 0;
        ArrayList<Method> sMethod = new ArrayList<Method>();
        ArrayList<Method> ffMethod = new ArrayList<Method>();
        getAllMethods(targetClass, sMethod, ffMethod);
        if (ffMethod.size() > 0) {
            mCount += startTestMethod(new TestMethodInfo(targetClass, false, dependencies), ffMethod, "方法");
        }
        if (sMethod.size() > 0) {
            mCount += startTestMethod(new TestMethodInfo(targetClass, true, dependencies), sMethod, "静态方法");
        }
        return mCount;
    }


    /**
     * Splits the methods from MethodTools by the static modifier into the two lists supplied by
     * the caller. Any method whose name contains access$ is left out of both.
     */
    private static void getAllMethods(Class targetClass, ArrayList<Method> sMethod, ArrayList<Method> ffMethod) {
        List<Method> methods = MethodTools.getMethods(targetClass);
        for (Method method : methods) {
            if (!method.getName().contains("access$")) {
                if (Modifier.isStatic(method.getModifiers())) {
                    sMethod.add(method);
                } else {
                    ffMethod.add(method);
                }
            }
        }
    }


    /**
     * For enums, static fields whose declared type is the enum itself are left out. For enum Color
     * with a static int counter, counter is tested and each constant is not. A static Color[]
     * field has type Color[], not Color, so it is kept. Enum instance fields get a TestFieldInfo
     * built without dependencies and with the flag true.
     */
    private static int testField(Class targetClass, Class ... dependencies) {
        int sCount = 0;
        int fCount = 0;
        int res = 0;
        Field[] fields = targetClass.getDeclaredFields();
        ArrayList<Field> sField = new ArrayList<Field>();
        ArrayList<Field> ffField = new ArrayList<Field>();
        for (Field f : fields) {
            if (Modifier.isStatic(f.getModifiers())) {
                if (targetClass.isEnum()) {
                    if (f.getType() != targetClass) {
                        sField.add(f);
                    }
                } else {
                    sField.add(f);
                }
            } else {
                ffField.add(f);
            }

        }
        if (!sField.isEmpty()) {
            sCount = startTestField(new TestFieldInfo(targetClass, true, dependencies), sField, "静态成员变量");
        }
        if (!ffField.isEmpty()) {
            if (!targetClass.isEnum()) {
                fCount = startTestField(new TestFieldInfo(targetClass, false, dependencies), ffField, "普通成员变量");
            } else {
                fCount = startTestField(new TestFieldInfo(targetClass, true), ffField, "枚举成员变量");
            }
        }
        res = sCount + fCount;
        return res;
    }

    /**
     * One TestFieldInfo is reused for all fields; setData switches it to the current field before
     * the tester runs. Testers come from FieldTesterFactory, keyed by annotation type, and
     * unmatched annotations are ignored. res is 1 once any test fails. The summary prints only if
     * at least one annotation had a tester.
     */
    private static int startTestField(TestFieldInfo testInfo, ArrayList<Field> fields, String tip){
        int res = 0;
        boolean hasTestCase = false;
        for (Field f : fields) {
            Annotation[] as = f.getAnnotations();
            for (Annotation a : as) {
                Class annoClass = a.annotationType();
                IAnnotationTester tester = (IAnnotationTester) FieldTesterFactory.getInstance().get(annoClass);
                if (tester != null) {
                    hasTestCase = true;
                    testInfo.setData(f);
                    String fName = f.getName();
                    try {
                        System.out.println();
                        System.out.println(getHint(testInfo.getTargetClass(), fName, annoClass) + tip + "测试开始...");
                        f.setAccessible(true);
                        tester.test(a, testInfo);
                        System.out.println(getHint(testInfo.getTargetClass(), fName, annoClass) + tip + "测试通过...");
                    } catch (UncleTestError e) {
                        res = 1;
                        String errHint = e.getMessage();
                        // When the error wraps a target exception, its message replaces the
                        // wrapper's, so the log shows the underlying cause.
                        if (e.getTargetException() != null) {
                            errHint = e.getTargetException().getMessage();
                        }
                        System.out.println(getHint(testInfo.getTargetClass(), fName, annoClass) + tip + "测试失败..." + errHint);
                    }
                }
            }
        }
        if (hasTestCase) {
            printResult(testInfo.getTargetClass(), res, tip);
        }
        return res;
    }

    /**
     * NeverNull and Var are read once per method and fed into baseinfo before every test on that
     * method. They are then skipped as annotations in their own right. TestCaseFactory is tried
     * first and TesterFactory is the fallback. baseinfo is shared across all methods, so setData
     * must come before initNeverNull, initVariables and getHint, which reads getData and
     * getParamName.
     */
    private static int startTestMethod(TestMethodInfo baseinfo, ArrayList<Method> methods, String tip) {
        int res = 0;
        boolean hasTestCase = false;
        for (Method method : methods) {
            NeverNull neverNull = method.getAnnotation(NeverNull.class);
            String[] nullParams = null;
            if (neverNull != null) {
                nullParams = neverNull.value();
            }

            String[] vars = null;
            Class[] varClasses = null;
            Var var = method.getAnnotation(Var.class);
            if (var != null) {
                vars = var.value();
                varClasses = var.cls();
            }
            Annotation[] as = method.getAnnotations();
            for (Annotation a : as) {
                Class annoClass = a.annotationType();
                // These two annotations only carry configuration for the other tests, so they are
                // never looked up as tests.
                if (annoClass == NeverNull.class || annoClass == Var.class) {
                    continue;
                }
                try {
                    TestCase testCase = TestCaseFactory.getInstance().getTestCase(annoClass, baseinfo);
                    if (testCase != null){
                        method.setAccessible(true);
                        baseinfo.setData(method);
                        baseinfo.initNeverNull(nullParams);
                        baseinfo.initVariables(vars, varClasses);
                        System.out.println();
                        System.out.println(getHint(baseinfo, annoClass) + tip + "测试开始...");
                        // The statement is printed only when MockUtils reports it non-empty, which
                        // keeps blank lines out of the log.
                        if (!MockUtils.isEmpty(baseinfo.getStatement())) {
                            System.out.println(baseinfo.getStatement());
                        }
                        hasTestCase = true;
                        testCase.decode(a);
                        testCase.doTest();
                        System.out.println(getHint(baseinfo, annoClass) + tip + "测试通过...");
                    } else {
                        // Annotations with no TestCase fall through to a plain tester. It receives
                        // the same prepared baseinfo, and failures are handled identically by the
                        // outer catch.
                        IAnnotationTester tester = (IAnnotationTester) TesterFactory.getInstance().get(annoClass);
                        if (tester != null){
                            hasTestCase = true;
                            method.setAccessible(true);
                            baseinfo.setData(method);
                            baseinfo.initNeverNull(nullParams);
                            baseinfo.initVariables(vars, varClasses);
                            System.out.println(getHint(baseinfo, annoClass) + tip + "测试开始...");
                            tester.test(a, baseinfo);
                            System.out.println(getHint(baseinfo, annoClass) + tip + "测试通过...");
                            System.out.println();
                        }
                    }
                } catch (UncleTestError e) {
                    // res is a flag, not a count. Two failing annotations still give 1, so the
                    // caller's total counts failing groups.
                    res = 1;
                    String errHint = e.getMessage();
                    if (e.getTargetException() != null) {
                        errHint = e.getTargetException().getMessage();
                    }
                    System.out.println(getHint(baseinfo, annoClass) + tip + "测试失败...***************************************\n       " + errHint);
                }
            }
        }
        if (hasTestCase) {
            printResult(baseinfo.getTargetClass(), res, tip);
        }
        return res;
    }

    /**
     * Builds a label such as Foo.bar@Baz from the class simple name, field name and annotation
     * simple name.
     */
    private static String getHint(Class targetClass, String fName, Class annoClass) {
        return targetClass.getSimpleName() + "." + fName + "@" + annoClass.getSimpleName();
    }

    private static String getHint(TestMethodInfo baseinfo, Class annoClass) {
        Method method = baseinfo.getData();
        Class[] pTypes = method.getParameterTypes();
        StringBuilder sb = new StringBuilder(method.getDeclaringClass().getSimpleName())
                .append(".")
                .append(method.getName())
                .append("(");
        String[] pName = baseinfo.getParamName();
        for (int i = 0; i < pTypes.length; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(pTypes[i].getSimpleName())
                    .append(" ")
                    .append(pName[i]);
        }
        sb.append(")");
        return sb.toString() + "@" + annoClass.getSimpleName();
    }

    /**
     * res is treated as a flag: any positive value prints the failure banner; zero prints all
     * passed.
     */
    private static void printResult(Class targetClass ,int res, String head){
        if (res > 0) {
            System.out.println("==========================" + targetClass.getSimpleName() + head + "测试失败==========================");
        } else {
            System.out.println("==========================" + targetClass.getSimpleName() + head + "测试全部通过==========================");
        }
    }

    /**
     * Clearing before addAll stops classes from a previous test() call leaking into getClasses
     * lookups.
     */
    private static void initAllClass(Class targetClass) {
        preparedClass.clear();
        preparedClass.addAll(MockUtils.getPreparedClass());
        importedClass.clear();
        importedClass.addAll(ClassTools.getAllImportClasses(targetClass));
    }

    /**
     * Runs only while allClasses is empty, so repeated defensiveTest calls reuse the first scan.
     * Annotations and interfaces are excluded. A class that fails to load or verify is reported
     * and skipped instead of aborting the scan.
     */
    private static void initPackageClass() {
        if (allClasses.isEmpty()) {
            List<String> allClassNames = ClassTools.getAllClass();
            for (String className : allClassNames) {
                try {
                    Class cls = Class.forName(className);
                    if (!cls.isAnnotation() && !cls.isInterface()) {
                        allClasses.add(cls);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (VerifyError e) {
                    System.out.println(e.getMessage());
                }
            }
            System.out.println(getPackageName());
        }
    }

    private static void createFile(Class<?> cls) {
        String stubname = "Test" + cls.getSimpleName();
        ClassPool pool = ClassPool.getDefault();
        CtClass stub = pool.makeClass(stubname);

        CtMethod staticM = new CtMethod(CtClass.voidType, "test", new CtClass[]{}, stub);
        try {
            staticM.setBody(UncleTest.class.getName() + ".test(" + cls.getName() + ".class" + ");");

            MethodInfo methodInfo = staticM.getMethodInfo();
            ConstPool constPool = methodInfo.getConstPool();
            AnnotationsAttribute methodAttr = new AnnotationsAttribute(constPool, AnnotationsAttribute.visibleTag);

            javassist.bytecode.annotation.Annotation bodyAnnot =
                    new javassist.bytecode.annotation.Annotation(Test.class.getName(), constPool);
            methodAttr.setAnnotation(bodyAnnot);

            methodInfo.addAttribute(methodAttr);

            stub.addMethod(staticM);
            stub.writeFile("e:\\test\\");
        } catch (CannotCompileException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up a class by simple name in priority order: allClasses, then preparedClass, then
     * importedClass. The first match wins, so two classes sharing a simple name in different
     * packages resolve to whichever list and position comes first. Returns null when nothing
     * matches. Only the imported list is checked for an empty simple name before comparing.
     */
    public static Class getClasses(String clsName) {
        for (Class c : allClasses) {
            if (c.getSimpleName().equals(clsName)) {
                return c;
            }
        }
        for (Class c : preparedClass) {
            if (c.getSimpleName().equals(clsName)) {
                return c;
            }
        }
        for (Class c : importedClass) {
            String simpleName = c.getSimpleName();
            if (!MockUtils.isEmpty(simpleName) && simpleName.equals(clsName)) {
                return c;
            }
        }

        return null;
    }

    /**
     * Picks the class with the fewest name segments and takes its package. Example: with a.b.C,
     * a.b.D and a.b.e.F the counts are 3, 3, 4, so index 0 gives a.b. The loop below counts
     * classes whose dot count equals the package's segment count, meaning classes directly in it.
     * a.b.C and a.b.D both have 2 dots, so confused reaches 2 and the name shortens to a. With
     * allClasses empty it returns null and caches nothing.
     */
    public static String getPackageName() {
        if (packageName == null) {
            if (allClasses.isEmpty()) {
                return null;
            }
            int classSize = allClasses.size();
            int[] packagePeriodCount = new int[classSize];
            for (int i = 0; i < classSize; i++) {
                packagePeriodCount[i] = allClasses.get(i).getName().split("\\.").length;
            }
            int min = Integer.MAX_VALUE;
            int index = 0;
            for (int i = 0; i < classSize; i++) {
                if (min > packagePeriodCount[i]) {
                    index = i;
                    min = packagePeriodCount[i];
                }
            }
            String name = allClasses.get(index).getName();
            packageName = name.substring(0, name.lastIndexOf("."));

        }
        int dotCount = packageName.split("\\.").length;
        int confused = 0;
        for (Class cls : allClasses) {
            String clsName = cls.getName();
            if (StringTools.characterCount(clsName, ".") == dotCount) {
                confused++;
                if (confused > 1) {
                    packageName = packageName.substring(0, packageName.lastIndexOf("."));
                    break;
                }
            }
        }

        return packageName;
    }

    /**
     * 防御性测试，测试所有方法中会NPE的地方
     * @param ignoreClass 忽略类型
     */
    public static void defensiveTest(String ... ignoreClass) {
        // count is the number of classes examined after the abstract and ignore filters. npeCount
        // sums the results of every tester run.
        int npeCount = 0;
        int count = 0;
        initPackageClass();
        System.out.println("***************防御性测试开始*****************");
        // The same list is passed down for every class, and testNullParam skips any method already
        // in it, per isMethodTested.
        ArrayList<Method> testedMethod = new ArrayList<Method>();
        for (Class cls : allClasses) {
            // Abstract classes are skipped along with interfaces. The ignore keys match as
            // substrings of the fully qualified name, so a key model skips com.x.model.User.
            if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
                continue;
            }
            boolean isIgnore = false;
            if (ignoreClass.length > 0 ) {
                for (String keyName : ignoreClass) {
                    if (cls.getName().contains(keyName)) {
                        System.out.println(cls.getName() + "is ignored");
                        isIgnore = true;
                    }
                }
                if (isIgnore) {
                    continue;
                }
            }
            count++;
            List<Field> classFields = FieldTools.getAllFields(cls);

            List<Method> methods = MethodTools.getAllMethods(cls);
            for (Method method : methods) {
                int modifier = method.getModifiers();
                // Only public and protected methods are probed; private and package-private ones
                // are never passed in.
                if (Modifier.isPublic(modifier) || Modifier.isProtected(modifier)){
                    npeCount += testNullParam(cls, method, testedMethod, classFields);
                }
            }
        }
        String hint = String.format("***************防御性测试结束*****************\n共测试%s个类，发现%s个可能存在的风险", count, npeCount);
        System.out.println(hint);
    }


    /**
     * Skips equals, hashCode, enum valueOf and compareTo, and any method already tested. For a
     * static method, the Class object stands in as the instance. Returns the total from the
     * testers. It returns 0 when the instance cannot be created (UncleTestError) or when any
     * exception occurs while testing; in that case the partial total is dropped.
     */
    private static int testNullParam(Class cls, Method method, ArrayList<Method> testedMethod, List<Field> classFields) {
        String methodName = method.getName();
        if (!methodName.equals("equals")
                && !methodName.equals("hashCode")
                && !(cls.isEnum() && ( methodName.equals("valueOf") || methodName.equals("compareTo")))
                && !isMethodTested(testedMethod, method)) {
            if (method.getName().equals("getGroupRoles")) {
                System.out.println();
            }
            int res = 0;
            try {
                Object instance = null;
                if (!Modifier.isStatic(method.getModifiers())) {
                    instance = ClassTools.newInstance(cls);
                } else {
                    instance = cls;
                }
                if (instance != null) {
                    int paramCount = method.getParameterTypes().length;
                    String hint = method.getDeclaringClass().getSimpleName() + "." + methodName;
                    try {
                        String[] paramNames = Tools.getAllParameterName(method, method.getDeclaringClass());
                        method.setAccessible(true);
                        StringBuilder sb = new StringBuilder(hint).append("(").append(StringTools.concatString(paramNames,",")).append(")");
                        res += new NullParamTester().test(instance, cls, method, testedMethod, classFields, hint);
                        // container-typed fields also get the direct assign / direct return checks
                        boolean hasInitContainer = false;
                        for (Field field : classFields) {
                            Type t = field.getGenericType();
                            // Only parameterized declarations count. A field declared List<String>
                            // triggers the extra testers; a raw List field is not a
                            // ParameterizedType and does not.
                            if (t instanceof ParameterizedType && ClassTools.isContainer((Class)((ParameterizedType) t).getRawType())) {
                                hasInitContainer = true;
                                break;
                            }
                        }
                        if (hasInitContainer) {
                            res += new DirectAssignTester().test(instance, cls, method, testedMethod, classFields, hint);
                            res += new DirectReturnTester().test(instance, cls, method, testedMethod, classFields, hint);
                        }
                        return res;
                    } catch (Exception e) {
                        System.out.println(hint + "测试出现异常");
                    }
                }
            } catch (UncleTestError e) {
                System.out.println(String.format("====无法创建%s的实例", cls.getSimpleName()));
            }
            return 0;
        }
        return 0;
    }


    /**
     * Two methods match when they have the same name, the same declaring class and parameter type
     * lists that are equal element by element. The arrays are copied into lists so equals compares
     * contents. Return types are not compared, and the scan is linear over all tested methods.
     */
    static boolean isMethodTested(ArrayList<Method> testedMethod, Method method) {
        for (Method m : testedMethod) {
            String name1 = m.getName();
            String name2 = method.getName();
            Class<?> c1 = m.getDeclaringClass();
            Class<?> c2 = method.getDeclaringClass();
            if (name1.equals(name2) && c1 == c2) {
                Class[] param1 = m.getParameterTypes();
                Class[] param2 = method.getParameterTypes();
                List<Class> list1 = new ArrayList<Class>();
                List<Class> list2 = new ArrayList<Class>();
                Collections.addAll(list1, param1);
                Collections.addAll(list2, param2);
                if (list1.equals(list2)) {
                    return true;
                }
            }
        }
        return false;
    }


}
