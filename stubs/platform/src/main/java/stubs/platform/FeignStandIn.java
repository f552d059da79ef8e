// Stands in for the maker's other services behind the Feign clients of stubs/facades: one generic handler for all their paths.
package stubs.platform;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.base.common.bean.ResultBean;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.utils.responseinfo.ResponseData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.env.Environment;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * At start, reads every {@code @FeignClient} interface of stubs/facades and serves each of its methods
 * (the client's path, then the method's mapping and HTTP method) from {@link StandInStore}: a method
 * reads and writes the collection named after its interface's simple name; a read looks first in
 * {@code Interface.method}, and in the interface's collection where nothing matches there. The request's fields are its query
 * parameters, path variables and JSON body fields (a bare JSON list: the field named after the body parameter), less the paging fields
 * (and, for the store search, {@code sysStoreId}: the member's service store, no condition; in the store searches, a non-empty
 * {@code searchValue} or {@code searchName}, the words the member typed, keeps the records whose {@code storeName} holds it).
 * The words of the method's name tell a read from a write (a leading read word reads, else the last word that
 * reads or writes tells, else the first). A write adds, merges into the records with the same ids and codes (less those of what the name
 * changes: {@code changeRechargeCardStyle} keeps {@code cardStyleCode} out, {@code updateServiceStoreAndGuide} the store's and the
 * guide's; the field named after the method takes the request's field that ends its name: {@code updateOpenCardStoreIdByMemberCode}
 * sets {@code openCardStoreId} to {@code storeId}), or removes the matching records; a
 * read answers the matching records. Either is shaped as the method declares: its envelope with the success code,
 * or the answering record's {@code code} and {@code message} where it holds them, around a page, a list (of numbers
 * or texts: each record's field named after the method in the singular, {@code selectStoreIds}: {@code storeId}),
 * the record that holds most of the request's fields (a map of one value type: its fields of that type), whether
 * any record matched, or a number, text or {@code Object}, which is the field named after the method
 * ({@code getBalanceByMemberCode}: {@code balance}) where the record holds it, else for numbers the count.
 * Each request's fields are also kept in {@code Interface.method:calls}, as the service would have received them.
 */
@Component
public class FeignStandIn {

    private static final Logger log = LoggerFactory.getLogger(FeignStandIn.class);
    private static final Set<String> ADD = Set.of("save", "add", "insert", "create", "bind", "submit", "receive", "upload", "signup", "send",
            "sending", "record", "pv");
    private static final Set<String> MERGE = Set.of("update", "upd", "modify", "edit", "set", "change", "back");
    private static final Set<String> REMOVE = Set.of("del", "delete", "remove", "cancel", "unbind");
    private static final Set<String> READ = Set.of("get", "query", "select", "find", "history", "doing");
    private static final Set<String> PAGE_NUMBER = Set.of("pageNum", "pageNumber", "pageNo", "page", "current");
    private static final Set<String> PAGE_SIZE = Set.of("pageSize", "size", "limit");
    private static final String[] FACADE_PACKAGES = {"com.quatatec", "com.lanlania.fastboot.core", "cn.quatatec"};

    private final StandInStore store;
    private final ObjectMapper mapper;
    private final RequestMappingHandlerMapping handlerMapping;
    private final Environment environment;

    public FeignStandIn(StandInStore store, ObjectMapper mapper,
                        @Qualifier("requestMappingHandlerMapping") RequestMappingHandlerMapping handlerMapping, Environment environment) {
        this.store = store;
        this.mapper = mapper;
        this.handlerMapping = handlerMapping;
        this.environment = environment;
    }

    @PostConstruct
    public void register() throws Exception {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
                return definition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new AnnotationTypeFilter(FeignClient.class));
        Object facades = ResponseData.class.getProtectionDomain().getCodeSource().getLocation();
        Map<String, Endpoint> served = new LinkedHashMap<>();
        for (String facadePackage : FACADE_PACKAGES) {
            for (BeanDefinition definition : scanner.findCandidateComponents(facadePackage)) {
                Class<?> client = ClassUtils.forName(definition.getBeanClassName(), getClass().getClassLoader());
                if (facades.equals(client.getProtectionDomain().getCodeSource().getLocation())) {
                    register(client, served);
                }
            }
        }
        log.info("Stand-in serves {} paths of the facades' Feign clients", served.size());
    }

    private void register(Class<?> client, Map<String, Endpoint> served) throws NoSuchMethodException {
        String base = environment.resolvePlaceholders(client.getAnnotation(FeignClient.class).path());
        RequestMapping onType = AnnotatedElementUtils.findMergedAnnotation(client, RequestMapping.class);
        if (onType != null && onType.value().length > 0) {
            base = join(base, onType.value()[0]);
        }
        Method handle = Endpoint.class.getMethod("handle", HttpServletRequest.class, String.class);
        for (Method method : client.getMethods()) {
            RequestMapping mapping = AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class);
            if (mapping == null) {
                continue;
            }
            String path = join(base, mapping.value().length > 0 ? mapping.value()[0] : "");
            RequestMethod verb = mapping.method().length > 0 ? mapping.method()[0] : RequestMethod.GET;
            Endpoint endpoint = new Endpoint(client.getSimpleName(), method);
            Endpoint other = served.putIfAbsent(verb + " " + path, endpoint);
            if (other != null) {
                log.warn("{} {} is declared by {}.{} and {}.{}; the first serves it", verb, path,
                        other.collection, other.method.getName(), endpoint.collection, method.getName());
                continue;
            }
            RequestMappingInfo info = RequestMappingInfo.paths(path).methods(verb)
                    .options(handlerMapping.getBuilderConfiguration()).build();
            try {
                handlerMapping.registerMapping(info, endpoint, handle);
            } catch (IllegalStateException clash) {
                log.warn("{} {} of {} is served by another controller: {}", verb, path, client.getSimpleName(), clash.getMessage());
            }
        }
    }

    private static String join(String base, String path) {
        String joined = ("/" + base + "/" + path).replaceAll("/+", "/");
        return joined.length() > 1 && joined.endsWith("/") ? joined.substring(0, joined.length() - 1) : joined;
    }

    /** One method of a Feign client. */
    public class Endpoint {
        private final String collection;
        private final Method method;

        Endpoint(String collection, Method method) {
            this.collection = collection;
            this.method = method;
        }

        @ResponseBody
        public Object handle(HttpServletRequest request, @RequestBody(required = false) String body) throws Exception {
            Map<String, Object> fields = new LinkedHashMap<>();
            request.getParameterMap().forEach((name, values) -> fields.put(name, values[0]));
            Object variables = request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
            if (variables instanceof Map) {
                ((Map<?, ?>) variables).forEach((name, value) -> fields.put(String.valueOf(name), value));
            }
            JsonNode json = body == null || body.isBlank() ? null : mapper.readTree(body);
            if (json != null && json.isObject()) {
                fields.putAll(mapper.convertValue(json, Map.class));
            } else if (json != null && json.isArray()) {
                // A bare list is the field named after the body parameter (getIdStoreLists: storeIds).
                Arrays.stream(method.getParameters()).filter(parameter -> parameter.isAnnotationPresent(RequestBody.class)).findFirst()
                        .ifPresent(parameter -> fields.put(parameter.getName(), mapper.convertValue(json, List.class)));
            }
            int pageNum = number(fields, PAGE_NUMBER, 1);
            int pageSize = number(fields, PAGE_SIZE, 10);
            store.save(collection + "." + method.getName() + ":calls", fields);
            List<String> words = words();
            Set<String> verb = kind(words);
            List<Map<String, Object>> records;
            if (verb == ADD) {
                records = store.save(collection, fields.get("id") != null ? Map.of("id", fields.get("id")) : Map.of(), fields);
            } else if (verb == MERGE) {
                // The key is the ids, codes and numbers, less those of the things the name changes (changeRechargeCardStyle: cardStyleCode,
                // updateServiceStoreAndGuide: serviceStoreId and serviceGuideId).
                Set<String> changed = new HashSet<>(List.of(words.get(words.size() - 1)));
                for (int i = 1; i < words.size(); i++) {
                    if (words.get(i).equals("and")) {
                        changed.add(words.get(i - 1));
                    }
                }
                Map<String, Object> key = new LinkedHashMap<>();
                fields.forEach((name, value) -> {
                    if (StandInStore.identifying(name) && Arrays.stream(name.split("(?=[A-Z])")).map(String::toLowerCase).noneMatch(changed::contains)) {
                        key.put(name, value);
                    }
                });
                // The field named after the method takes the request's field that ends its name (updateOpenCardStoreId: storeId).
                String noun = noun();
                fields.keySet().stream().filter(name -> !name.equals(noun) && noun.endsWith(Character.toUpperCase(name.charAt(0)) + name.substring(1)))
                        .findFirst().ifPresent(name -> fields.putIfAbsent(noun, fields.get(name)));
                records = store.save(collection, key, fields);
            } else if (verb == REMOVE) {
                records = store.remove(collection, fields);
            } else {
                // The store search's sysStoreId is the member's service store, put in by the caller, not a condition; the words the member
                // typed in a store search (searchValue, searchName) keep the stores whose storeName holds them.
                Map<String, Object> asked = new LinkedHashMap<>(fields);
                if (method.getName().equals("getBrandByIdSysStoreListPage")) {
                    asked.remove("sysStoreId");
                }
                String typed = "";
                if (method.getName().equals("getBrandByIdSysStoreListPage") || method.getName().equals("listStoreByCondition")) {
                    typed = Objects.toString(asked.remove("searchValue"), "") + Objects.toString(asked.remove("searchName"), "");
                }
                String own = collection + "." + method.getName();
                records = store.has(own) ? named(store.find(own, asked), typed) : List.of();
                records = records.isEmpty() ? named(store.find(collection, asked), typed) : records;
            }
            return answer(method.getGenericReturnType(), records, fields, pageNum, pageSize);
        }

        /** The stores whose storeName holds the typed words, or all where none were typed. */
        private List<Map<String, Object>> named(List<Map<String, Object>> stores, String typed) {
            return typed.isEmpty() ? stores
                    : stores.stream().filter(found -> Objects.toString(found.get("storeName"), "").contains(typed)).collect(Collectors.toList());
        }

        private Object answer(Type type, List<Map<String, Object>> records, Map<String, Object> fields, int pageNum, int pageSize) {
            Class<?> raw = raw(type);
            Type inner = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            // One record answers as the one that holds most of the asked-for fields, the earliest among equals.
            Map<String, Object> first = records.stream()
                    .max(Comparator.comparingLong(record -> fields.keySet().stream().filter(name -> record.get(name) != null).count())).orElse(null);
            if (ResponseData.class.isAssignableFrom(raw)) {
                return carry(new ResponseData<>(answer(inner, records, fields, pageNum, pageSize)), first, fields);
            }
            if (Result.class.isAssignableFrom(raw)) {
                Result<Object> result = new Result<>();
                result.setCode(0);
                result.setData(answer(inner, records, fields, pageNum, pageSize));
                result.setTData(result.getData());
                return carry(result, first, fields);
            }
            if (com.lanlania.fastboot.quatatec.utils.response.Result.class.isAssignableFrom(raw)) {
                return carry(com.lanlania.fastboot.quatatec.utils.response.Result.success(answer(inner, records, fields, pageNum, pageSize)), first, fields);
            }
            if (ResultBean.class.isAssignableFrom(raw)) {
                ResultBean<Object> result = new ResultBean<>();
                result.setSuccess(true);
                result.setResult(answer(inner, records, fields, pageNum, pageSize));
                return result;
            }
            if (com.github.pagehelper.PageInfo.class.isAssignableFrom(raw) || IPage.class.isAssignableFrom(raw)) {
                List<Map<String, Object>> list = records.subList(Math.min(records.size(), (pageNum - 1) * pageSize),
                        Math.min(records.size(), pageNum * pageSize));
                Map<String, Object> page = new LinkedHashMap<>();
                boolean helper = com.github.pagehelper.PageInfo.class.isAssignableFrom(raw);
                page.put(helper ? "pageNum" : "current", pageNum);
                page.put(helper ? "pageSize" : "size", pageSize);
                page.put("total", records.size());
                page.put("pages", (records.size() + pageSize - 1) / pageSize);
                page.put(helper ? "list" : "records", list);
                if (helper) {
                    page.put("size", list.size());
                    page.put("hasNextPage", pageNum * pageSize < records.size());
                }
                return page;
            }
            if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
                Class<?> element = raw(inner);
                if (Number.class.isAssignableFrom(element) || CharSequence.class.isAssignableFrom(element)) {
                    String field = noun().replaceAll("s$", "");
                    return records.stream().map(record -> record.get(field)).filter(Objects::nonNull).collect(Collectors.toList());
                }
                return records;
            }
            if (raw == Boolean.class || raw == boolean.class) {
                return !records.isEmpty();
            }
            Object named = first == null ? null : first.get(noun());
            if (Number.class.isAssignableFrom(raw) || (raw.isPrimitive() && raw != void.class)) {
                return named != null ? named : records.size();
            }
            if (CharSequence.class.isAssignableFrom(raw)) {
                return named;
            }
            if (raw == Object.class && method.getName().toLowerCase().contains("list")) {
                return records;
            }
            if (raw == Object.class && named != null) {
                return named;
            }
            Type value = Map.class.isAssignableFrom(raw) && type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            if (value != Object.class && first != null) {
                // A map of one value type (Map<String, Integer>) holds the record's fields of that type.
                Map<String, Object> typed = new LinkedHashMap<>(first);
                typed.values().removeIf(field -> !raw(value).isInstance(field));
                return typed;
            }
            return raw == void.class ? null : first;
        }

        /** The envelope, with the answering record's code and message where it holds them and the request did not ask by them. */
        private Object carry(Object envelope, Map<String, Object> first, Map<String, Object> fields) {
            BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(envelope);
            for (String name : List.of("code", "message")) {
                Object value = first == null || fields.containsKey(name) ? null : first.get(name);
                if (value != null && (name.equals("message") || String.valueOf(value).matches("-?\\d+"))) {
                    wrapper.setPropertyValue(name, value instanceof String ? value : mapper.valueToTree(value).toString());
                }
            }
            return envelope;
        }

        /** The words of the method's name, in lower case, before By, For or To: groupSendDelete gives group, send, delete. */
        private List<String> words() {
            List<String> words = new ArrayList<>();
            for (String word : method.getName().split("(?=[A-Z])")) {
                if (word.equals("By") || word.equals("For") || word.equals("To")) {
                    break;
                }
                words.add(word.toLowerCase());
            }
            return words;
        }

        /**
         * Whether the name reads (READ) or writes (ADD, MERGE, REMOVE): a name led by a read word reads; else its last word tells
         * where that reads or writes (signupHistory reads, groupSendDelete removes; a closing Record is a thing, not the verb),
         * else its first word; a name with neither reads.
         */
        private Set<String> kind(List<String> words) {
            String first = words.get(0);
            String last = words.get(words.size() - 1);
            for (String word : List.of(READ.contains(first) || last.equals("record") ? first : last, first)) {
                for (Set<String> kind : List.of(READ, ADD, MERGE, REMOVE)) {
                    if (kind.contains(word)) {
                        return kind;
                    }
                }
            }
            return READ;
        }

        /** The field that the method's name reads: getBalanceByMemberCode reads balance. */
        private String noun() {
            String[] words = method.getName().split("(?=[A-Z])");
            StringBuilder noun = new StringBuilder();
            for (String word : Arrays.copyOfRange(words, 1, words.length)) {
                if (word.equals("By") || word.equals("For")) {
                    break;
                }
                noun.append(word);
            }
            return noun.length() == 0 ? "" : Character.toLowerCase(noun.charAt(0)) + noun.substring(1);
        }
    }

    private static Class<?> raw(Type type) {
        return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
    }

    private static int number(Map<String, Object> fields, Set<String> names, int otherwise) {
        int found = otherwise;
        for (String name : names) {
            Object value = fields.get(name);
            if (value != null && String.valueOf(value).matches("\\d+")) {
                found = Integer.parseInt(String.valueOf(value));
                fields.remove(name);
            }
        }
        return found;
    }
}
